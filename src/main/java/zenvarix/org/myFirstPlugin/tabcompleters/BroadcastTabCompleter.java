/*
 * Suggests preset announcement headings for a command's first argument, keeping only those whose
 * text begins with what the player has typed, ignoring case. Later arguments get an empty list.
 */
package zenvarix.org.myFirstPlugin.tabcompleters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BroadcastTabCompleter implements TabCompleter {

    /**
     * These are fixed headings that start with ampersand color and bold codes. Typing "&e" narrows
     * them to the single heading that starts with "&e&l".
     */
    private final List<String> examples = Arrays.asList(
            "&c&l⚠️ ВНИМАНИЕ!", "&e&l📢 ОБЪЯВЛЕНИЕ!", "&a&l✅ СЕРВЕР РАБОТАЕТ",
            "&6&l⚙️ ТЕХНИЧЕСКИЕ РАБОТЫ", "&d&l🎉 ИВЕНТ СКОРО!", "&b&l📺 НОВОСТИ!"
    );

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        if (args.length == 1) {
            String current = args[0].toLowerCase();
            return examples.stream()
                    .filter(ex -> ex.toLowerCase().startsWith(current))
                    .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }
}
