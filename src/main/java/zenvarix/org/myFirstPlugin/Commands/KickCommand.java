package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.ModerationLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Kicks an online player with a reason, announces it to the server and writes a moderation log
 * entry. Every branch returns true, so Bukkit never prints its own usage text.
 */
public class KickCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        if (!sender.hasPermission("rpplugin.kick")) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.no_permission"));
            return true;
        }

        // Needs a name and at least one word of reason.
        if (args.length < 2) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("kick.usage"));
            return true;
        }

        String targetName = args[0];
        String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));

        // The reason must be 3 to 100 characters after rejoining the words with spaces.
        if (reason.length() > 100) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("kick.reason_too_long"));
            return true;
        }

        if (reason.length() < 3) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("kick.reason_too_short"));
            return true;
        }

        // Only online players can be kicked.
        Player target = Bukkit.getPlayer(targetName);
        if (target == null) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("player", targetName);
            sender.sendMessage(LanguageManager.getInstance().getMessage("kick.not_found", placeholders));
            return true;
        }

        // Console senders skip the self-kick check.
        if (sender instanceof Player && ((Player) sender).getUniqueId().equals(target.getUniqueId())) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("kick.self"));
            return true;
        }

        // Only an op can kick an op.
        if (target.isOp() && !sender.isOp()) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("kick.op"));
            return true;
        }

        // A target with kick.bypass can be kicked only by a sender holding kick.override.
        if (target.hasPermission("rpplugin.kick.bypass") && !sender.hasPermission("rpplugin.kick.override")) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("kick.bypass"));
            return true;
        }

        String senderName = sender instanceof Player ? ((Player) sender).getName() : "Консоль";
        String reasonLine = LanguageManager.getInstance().getMessage("kick.reason", Map.of("reason", reason));
        String moderatorLine = LanguageManager.getInstance().getMessage("kick.moderator", Map.of("moderator", senderName));

        // КИК С ПРИЧИНОЙ
        target.kickPlayer(ChatColor.RED + "══════════════════════\n" +
                LanguageManager.getInstance().getMessage("kick.kicked_title") + "\n" +
                reasonLine + "\n" +
                moderatorLine + "\n" +
                ChatColor.RED + "══════════════════════");

        // ОПОВЕЩЕНИЕ
        Bukkit.broadcastMessage(ChatColor.RED + "══════════════════════");
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", target.getName());
        Bukkit.broadcastMessage(LanguageManager.getInstance().getMessage("kick.success", placeholders));
        Bukkit.broadcastMessage(moderatorLine);
        Bukkit.broadcastMessage(reasonLine);
        Bukkit.broadcastMessage(ChatColor.RED + "══════════════════════");

        ModerationLogger.getInstance().logKick(sender, target, reason);
        return true;
    }
}
