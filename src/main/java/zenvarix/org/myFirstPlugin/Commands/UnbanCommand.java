/*
 * Lifts a name ban and announces it server-wide. It checks the permission and a name argument,
 * then confirms the player is currently banned, then pardons the name on the NAME ban list. Next
 * it broadcasts a green-framed notice naming the moderator, and records the action via
 * ModerationLogger for players or the server log for any other sender. All text here is fixed
 * Russian, not LanguageManager keys.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.utils.ModerationLogger;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class UnbanCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender,
                             @NotNull Command command,
                             @NotNull String label,
                             @NotNull String[] args) {

        // Works for console and other non-player senders as long as they hold rpplugin.unban.
        if (!sender.hasPermission("rpplugin.unban")) {
            sender.sendMessage(ChatColor.RED + "❌ У вас нет права использовать эту команду!");
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(ChatColor.RED + "Использование: /unban <игрок>");
            sender.sendMessage(ChatColor.GRAY + "Пример: /unban ExamplePlayer");
            return true;
        }

        String targetName = args[0];
        // Only the first argument is used as the name to look up.
        OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);

        // A player who is not banned gets an error message and no pardon is attempted.
        if (target == null || !target.isBanned()) {
            sender.sendMessage(ChatColor.RED + "❌ Игрок " + targetName + " не забанен!");
            return true;
        }

        // The pardon uses target.getName(), the name as the server resolves it, rather than the
        // raw argument.
        Bukkit.getBanList(BanList.Type.NAME).pardon(target.getName());

        // Non-player senders are shown as "Консоль" in the broadcast.
        String senderName = sender instanceof Player ? ((Player) sender).getName() : "Консоль";

        Bukkit.broadcastMessage(ChatColor.GREEN
                + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        Bukkit.broadcastMessage(ChatColor.GREEN + "🔓 " + ChatColor.YELLOW + target.getName() +
                ChatColor.GREEN + " был разбанен!");
        Bukkit.broadcastMessage(ChatColor.GRAY + "Модератор: " + ChatColor.WHITE + senderName);
        Bukkit.broadcastMessage(ChatColor.GREEN
                + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");

        // Only player senders go through ModerationLogger; every other sender is written to the
        // plain server log.
        if (sender instanceof Player) {
            ModerationLogger.getInstance().logUnban((Player) sender, target.getName());
        } else {
            Bukkit.getLogger().info("[UNBAN] Консоль разбанила " + target.getName());
        }

        return true;
    }
}
