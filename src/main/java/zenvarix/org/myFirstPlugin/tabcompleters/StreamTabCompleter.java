/*
 * Completes a stream announcement command. The first argument is offered three streaming-site link
 * prefixes. Later words are offered matching ampersand codes from a short list or, failing a
 * match, preset stream headings. Whatever is gathered is then narrowed by the last typed word,
 * ignoring case.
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

public class StreamTabCompleter implements TabCompleter {

    // Полезные цвета для стримов
    private final List<String> colorCodes = Arrays.asList(
            "&c", "&6", "&e", "&a", "&b", "&d", "&l", "&n", "&o", "&m"
    );

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        List<String> suggestions = new ArrayList<>();

        if (args.length == 1) {
            suggestions.add("https://twitch.tv/");
            suggestions.add("https://youtube.com/@");
            suggestions.add("https://kick.com/");
        } else if (args.length >= 2) {
            String currentArg = args[args.length - 1];

            // A bare "&" matches all ten entries, format codes included, while "&c" matches only
            // itself.
            if (currentArg.startsWith("&") || currentArg.isEmpty()) {
                for (String code : colorCodes) {
                    if (code.startsWith(currentArg)) {
                        suggestions.add(code);
                    }
                }
            }

            // The headings replace code suggestions when nothing matched. The prefix filter below
            // still applies, so a plain word like "hi" ends with no suggestions.
            if (suggestions.isEmpty()) {
                suggestions.add("&c&l🔴 НАЧАЛСЯ СТРИМ!");
                suggestions.add("&d&l🎬 ЭКСКЛЮЗИВ!");
                suggestions.add("&6&l🔥 ЗАХОДИ ПОСМОТРЕТЬ!");
                suggestions.add("&e&l✨ ДОБРО ПОЖАЛОВАТЬ НА СТРИМ!");
                suggestions.add("&b&l📺 ПОДКЛЮЧАЙСЯ!");
            }
        }

        // With zero arguments neither branch adds anything, so this check returns an empty list
        // before args[args.length - 1] would be read at index -1.
        if (!suggestions.isEmpty()) {
            return suggestions.stream()
                    .filter(s -> s.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
                    .collect(Collectors.toList());
        }

        return new ArrayList<>();
    }
}
