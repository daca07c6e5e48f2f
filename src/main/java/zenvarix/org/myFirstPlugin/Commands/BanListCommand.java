package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * Lists the NAME ban list: each entry with its reason, moderator and the time left. Console and
 * players alike may use it.
 */
public class BanListCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        if (!sender.hasPermission("rpplugin.banlist")) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.no_permission"));
            return true;
        }

        // Only the NAME list is read, the same list BanCommand writes to.
        BanList<?> banList = Bukkit.getBanList(BanList.Type.NAME);

        if (banList.getEntries().isEmpty()) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("banlist.empty"));
            return true;
        }

        String topLine = ChatColor.GOLD + "══════════════════════";
        sender.sendMessage(topLine);
        sender.sendMessage(LanguageManager.getInstance().getMessage("banlist.title"));
        sender.sendMessage(topLine);

        for (BanEntry<?> entry : banList.getEntries()) {
            // A null expiry is a permanent ban. Otherwise the time left is shown in seconds
            // through TimeUtil, e.g. 3725 seconds as "1 ч 2 мин".
            String timeLeft;
            if (entry.getExpiration() == null) {
                timeLeft = LanguageManager.getInstance().getMessage("banlist.permanent");
            } else {
                long seconds = (entry.getExpiration().getTime() - System.currentTimeMillis()) / 1000;
                timeLeft = TimeUtil.formatTime(seconds);
            }

            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("player", entry.getTarget());
            placeholders.put("reason", entry.getReason() != null ? entry.getReason() : "-");
            placeholders.put("moderator", entry.getSource());
            placeholders.put("time", timeLeft);
            sender.sendMessage(LanguageManager.getInstance().getMessage("banlist.entry", placeholders));
        }

        sender.sendMessage(topLine);
        return true;
    }
}
