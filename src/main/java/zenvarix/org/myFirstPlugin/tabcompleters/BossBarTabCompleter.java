package zenvarix.org.myFirstPlugin.tabcompleters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * /bossbar: the subcommands, then for "create" the colour, the style and the time in the order
 * BossBarCommand reads them. The message after the time gets nothing.
 */
public class BossBarTabCompleter implements TabCompleter {

    private final List<String> subCommands = Arrays.asList("create", "remove", "list");

    private final List<String> colors = Arrays.asList(
            "blue", "green", "pink", "purple", "red", "white", "yellow"
    );

    private final List<String> styles = Arrays.asList(
            "solid", "segmented_6", "segmented_10", "segmented_12", "segmented_20"
    );

    // BossBarCommand reads only seconds (s) and minutes (m).
    private final List<String> times = Arrays.asList("10s", "30s", "1m", "5m", "10m");

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        if (args.length == 1) {
            return TabCompleteUtil.filter(subCommands, args[0]);
        }
        if (!args[0].equalsIgnoreCase("create")) {
            return new ArrayList<>();
        }
        switch (args.length) {
            case 2: return TabCompleteUtil.filter(colors, args[1]);
            case 3: return TabCompleteUtil.filter(styles, args[2]);
            case 4: return TabCompleteUtil.filter(times, args[3]);
            default: return new ArrayList<>();
        }
    }
}
