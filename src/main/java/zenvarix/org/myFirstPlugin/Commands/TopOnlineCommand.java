package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.TopOnlineCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * Shows the top players by play time from TopOnlineCache. Open to every sender, the console too.
 */
public class TopOnlineCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        // getTop starts an asynchronous refresh when the cache is stale and returns the previous
        // list, which is empty until the first refresh has finished.
        List<Map.Entry<String, String>> top = TopOnlineCache.getInstance().getTop();

        if (top.isEmpty()) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("toponline.loading"));
            return true;
        }

        String topLine = ChatColor.GOLD + "══════════════════════";
        sender.sendMessage(topLine);
        sender.sendMessage(LanguageManager.getInstance().getMessage("toponline.title"));
        sender.sendMessage(topLine);

        // The list is already sorted by play time, longest first, so the index gives the rank.
        for (int i = 0; i < top.size(); i++) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("rank", String.valueOf(i + 1));
            placeholders.put("player", top.get(i).getKey());
            placeholders.put("time", top.get(i).getValue());
            sender.sendMessage(LanguageManager.getInstance().getMessage("toponline.entry", placeholders));
        }

        sender.sendMessage(topLine);
        return true;
    }
}
