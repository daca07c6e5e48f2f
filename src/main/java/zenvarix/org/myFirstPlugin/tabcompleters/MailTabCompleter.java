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
 * /mail: the first argument gets the subcommands. After "send" the second argument gets the
 * players who have played here, since MailCommand delivers to offline players too.
 */
public class MailTabCompleter implements TabCompleter {

    private final List<String> subCommands = Arrays.asList("send", "read", "clear", "check");

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        if (args.length == 1) {
            return TabCompleteUtil.filter(subCommands, args[0]);
        }
        // MailCommand lowercases the subcommand, so "SEND" counts as well.
        if (args.length == 2 && args[0].equalsIgnoreCase("send")) {
            return TabCompleteUtil.filter(TabCompleteUtil.knownPlayerNames(), args[1]);
        }
        return new ArrayList<>();
    }
}
