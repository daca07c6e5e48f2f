package zenvarix.org.myFirstPlugin.tabcompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for the commands whose first argument is a player name. The first argument gets the online
 * players; later arguments get nothing unless a subclass overrides completeLater.
 */
public abstract class PlayerTabCompleter implements TabCompleter {

    private final boolean withoutSender;

    /**
     * With withoutSender true the sender's own name is not suggested.
     */
    protected PlayerTabCompleter(boolean withoutSender) {
        this.withoutSender = withoutSender;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        if (args.length == 1) {
            return TabCompleteUtil.filter(playerNames(sender), args[0]);
        }
        if (args.length > 1) {
            return completeLater(sender, args);
        }
        return new ArrayList<>();
    }

    protected List<String> playerNames(CommandSender sender) {
        return TabCompleteUtil.onlinePlayerNames(withoutSender ? sender : null);
    }

    /**
     * Called for the second and later arguments. An empty list, not null, so Bukkit does not fall
     * back to its own player names.
     */
    protected List<String> completeLater(CommandSender sender, String[] args) {
        return new ArrayList<>();
    }
}
