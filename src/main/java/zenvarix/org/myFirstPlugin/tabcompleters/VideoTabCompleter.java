/*
 * Completes a video announcement command. The first argument is offered three YouTube link
 * prefixes. Later words get ampersand codes that extend what was typed, or preset video headings
 * when none do. The result is filtered by the last word without regard to case.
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

public class VideoTabCompleter implements TabCompleter {

    private final List<String> colorCodes = Arrays.asList(
            "&c", "&6", "&e", "&a", "&b", "&d", "&l", "&n", "&o", "&m"
    );

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        List<String> suggestions = new ArrayList<>();

        if (args.length == 1) {
            suggestions.add("https://youtu.be/");
            suggestions.add("https://youtube.com/watch?v=");
            suggestions.add("https://youtube.com/shorts/");
        } else if (args.length >= 2) {
            String currentArg = args[args.length - 1];

            // An empty word or one starting with "&" is treated as a code being typed. For
            // example, "&" yields all ten codes and "&x" yields none.
            if (currentArg.startsWith("&") || currentArg.isEmpty()) {
                for (String code : colorCodes) {
                    if (code.startsWith(currentArg)) {
                        suggestions.add(code);
                    }
                }
            }

            // The fallback headings all begin with a color and bold code pair. So "&a&" survives
            // the final filter as "&a&l🎬 НОВОЕ ВИДЕО!".
            if (suggestions.isEmpty()) {
                suggestions.add("&a&l🎬 НОВОЕ ВИДЕО!");
                suggestions.add("&b&l📹 НЕ ПРОПУСТИ!");
                suggestions.add("&d&l✨ КРУТОЙ РОЛИК!");
                suggestions.add("&6&l🔥 ЗАШЕЛ ПОСМОТРЕТЬ!");
                suggestions.add("&e&l⭐ ЛАЙК И ПОДПИСКА!");
            }
        }

        // This guard covers the zero-argument case, where the list stays empty and indexing the
        // last argument would fail.
        if (!suggestions.isEmpty()) {
            return suggestions.stream()
                    .filter(s -> s.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
                    .collect(Collectors.toList());
        }

        return new ArrayList<>();
    }
}
