package zenvarix.org.myFirstPlugin.tabcompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * /unban: the first argument gets the names on the NAME ban list, the list UnbanCommand pardons.
 */
public class UnbanTabCompleter implements TabCompleter {

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        if (args.length == 1) {
            List<String> names = new ArrayList<>();
            // The ban list is generic over its target type, so the target is turned into text.
            for (BanEntry<?> entry : Bukkit.getBanList(BanList.Type.NAME).getEntries()) {
                names.add(String.valueOf(entry.getTarget()));
            }
            return TabCompleteUtil.filter(names, args[0]);
        }
        return new ArrayList<>();
    }
}
