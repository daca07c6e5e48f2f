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

public class ColorTabCompleter implements TabCompleter {

    private final List<String> colorCodes = Arrays.asList(
            "&0", "&1", "&2", "&3", "&4", "&5", "&6", "&7",
            "&8", "&9", "&a", "&b", "&c", "&d", "&e", "&f"
    );

    private final List<String> formatCodes = Arrays.asList(
            "&l", "&n", "&o", "&m", "&r"
    );

    /**
     * Holds the sixteen color codes followed by the five format codes. The constructor fills it
     * once, so suggestions list colors before formats.
     */
    private final List<String> allCodes = new ArrayList<>();

    public ColorTabCompleter() {
        allCodes.addAll(colorCodes);
        allCodes.addAll(formatCodes);
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        List<String> suggestions = new ArrayList<>();

        if (args.length == 1) {
            suggestions.add("https://");
            return suggestions;
        }

        if (args.length >= 2) {
            String currentArg = args[args.length - 1];

            // An empty word matches every code, so pressing tab on a blank word lists all 21.
            if (currentArg.startsWith("&") || currentArg.isEmpty()) {
                for (String code : allCodes) {
                    if (code.startsWith(currentArg)) {
                        suggestions.add(code);
                    }
                }
            }

            // This branch runs when the word lacks a leading "&" or no code has that prefix. For
            // example, "&c&" matches no code, and the final filter then keeps only
            // "&c&lВНИМАНИЕ!".
            if (suggestions.isEmpty()) {
                suggestions.add("&c&lВНИМАНИЕ!");
                suggestions.add("&e&lСРОЧНОЕ ОБЪЯВЛЕНИЕ");
                suggestions.add("&a&lНОВОСТЬ!");
                suggestions.add("&b&lИНФОРМАЦИЯ");
                suggestions.add("&d&lКРУТОЙ КОНТЕНТ");
                suggestions.add("&6&lЗАХОДИ!");
            }
        }

        return suggestions.stream()
                .filter(s -> s.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
                .collect(Collectors.toList());
    }
}
