/*
 * Completion here is only a fixed word list narrowed by TabCompleteUtil.filter, with no player or
 * file lookups.
 */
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
 * /rpadmin: the first argument gets the subcommands, later arguments nothing.
 */
public class AdminTabCompleter implements TabCompleter {

    /**
     * Arrays.asList gives a fixed-size list, and filter only streams it, so suggestions always
     * come out in this order.
     */
    private final List<String> subCommands = Arrays.asList(
            "lock", "unlock", "announce", "reload", "topupdate", "geoclear"
    );

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        if (args.length == 1) {
            // Typing "TO" is lowercased to "to" and keeps only "topupdate"; an empty first
            // argument keeps all six words.
            return TabCompleteUtil.filter(subCommands, args[0]);
        }
        // An empty list rather than null, so Bukkit does not fill in player names for later
        // arguments.
        return new ArrayList<>();
    }
}
