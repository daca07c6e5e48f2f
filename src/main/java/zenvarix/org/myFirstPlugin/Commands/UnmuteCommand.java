/*
 * Handles the unmute command. After a permission check it does one of two things: it reports the
 * calling player's own mute status when the first argument is "time", or it lifts the mute of a
 * named online player through the shared MuteManager singleton. A successful unmute is announced
 * to the whole server and then recorded by ModerationLogger, so the broadcast and the log entry
 * only happen after MuteManager.unmute has run.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.utils.ModerationLogger;
import zenvarix.org.myFirstPlugin.utils.MuteManager;
import zenvarix.org.myFirstPlugin.utils.TimeUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class UnmuteCommand implements CommandExecutor {
    
    @Override
    public boolean onCommand(@NotNull CommandSender sender,
                             @NotNull Command command,
                             @NotNull String label,
                             @NotNull String[] args) {

        // The permission is checked before anything else, so even the "time" self-check requires
        // rpplugin.unmute.
        if (!sender.hasPermission("rpplugin.unmute")) {
            sender.sendMessage(ChatColor.RED + "❌ У вас нет права!");
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(ChatColor.RED + "Использование: /unmute <игрок>");
            sender.sendMessage(ChatColor.GRAY + "Пример: /unmute Player123");
            return true;
        }

        // "time" is matched case-insensitively and only for players; from the console it falls
        // through and is looked up as a player name. A remaining time of 0 is read as not muted.
        if (args[0].equalsIgnoreCase("time") && sender instanceof Player) {
            Player player = (Player) sender;
            long remaining = MuteManager.getInstance().getRemainingTime(player);
            if (remaining == 0) {
                player.sendMessage(ChatColor.GREEN + "✅ Вы не замучены!");
            } else {
                player.sendMessage(ChatColor.RED + "⚠️ Вы замучены!");
                player.sendMessage(ChatColor.GRAY + "Причина: " + MuteManager.getInstance().getMuteReason(player));
                player.sendMessage(ChatColor.GRAY + "Осталось: " + TimeUtil.formatTime(remaining));
            }
            return true;
        }

        // Bukkit.getPlayer resolves only online players, so an offline name gets the not-found
        // reply.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "❌ Игрок не найден!");
            return true;
        }

        // Unmuting someone who is not muted is refused here, which keeps the broadcast and log
        // entry tied to a real state change.
        if (!MuteManager.getInstance().isMuted(target)) {
            sender.sendMessage(ChatColor.RED + "❌ Игрок не замучен!");
            return true;
        }

        MuteManager.getInstance().unmute(target);

        // Console and other non-player senders are shown as "Консоль" in the broadcast.
        String senderName = sender instanceof Player ? ((Player) sender).getName() : "Консоль";
        Bukkit.broadcastMessage(ChatColor.GREEN + "══════════════════════");
        Bukkit.broadcastMessage(ChatColor.GREEN + "🔊 " + target.getName() + " был размучен!");
        Bukkit.broadcastMessage(ChatColor.GRAY + "Модератор: " + senderName);
        Bukkit.broadcastMessage(ChatColor.GREEN + "══════════════════════");

        ModerationLogger.getInstance().logUnmute(sender, target);

        return true;
    }
}
