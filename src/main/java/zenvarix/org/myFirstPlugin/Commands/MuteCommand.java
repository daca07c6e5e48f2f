/*
 * Lets a sender holding rpplugin.mute silence an online player for a parsed duration with a
 * reason. Checks run in order: argument count, reason length, that the target is online,
 * self-target, operator status, bypass permission, and only then the time string. After that it
 * applies the mute through MuteManager, broadcasts to the whole server, tells the target, and
 * records the action with ModerationLogger. Console may use it and is named "Консоль" in the
 * messages.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.ModerationLogger;
import zenvarix.org.myFirstPlugin.utils.MuteManager;
import zenvarix.org.myFirstPlugin.utils.TimeUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class MuteCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        if (!sender.hasPermission("rpplugin.mute")) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.no_permission"));
            return true;
        }

        // Expects player, time, then one or more reason words; args[0] is the name, args[1] the
        // time, and everything from args[2] on is rejoined as the reason.
        if (args.length < 3) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("mute.usage"));
            sender.sendMessage(LanguageManager.getInstance().getMessage("mute.example"));
            return true;
        }

        String targetName = args[0];
        String timeString = args[1];
        String reason = String.join(" ", Arrays.copyOfRange(args, 2, args.length));

        // The joined reason, spaces included, must be between 3 and 100 characters: "ab" is too
        // short, while 101 characters is too long.
        if (reason.length() > 100) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("mute.reason_too_long"));
            return true;
        }

        if (reason.length() < 3) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("mute.reason_too_short"));
            return true;
        }

        // Only online players can be muted here; an offline name gets the not-found reply.
        Player target = Bukkit.getPlayer(targetName);
        if (target == null) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("player", targetName);
            sender.sendMessage(LanguageManager.getInstance().getMessage("mute.not_found", placeholders));
            return true;
        }

        // Console has no UUID, so only player senders are stopped from muting themselves.
        if (sender instanceof Player && ((Player) sender).getUniqueId().equals(target.getUniqueId())) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("mute.self"));
            return true;
        }

        // A non-op cannot mute an op, but an op sender can.
        if (target.isOp() && !sender.isOp()) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("mute.op"));
            return true;
        }

        // Holders of the bypass permission are protected unless the sender has the override
        // permission.
        if (target.hasPermission("rpplugin.mute.bypass") && !sender.hasPermission("rpplugin.mute.override")) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("mute.bypass"));
            return true;
        }

        long durationSeconds = TimeUtil.parseTime(timeString);
        // -1 marks an unparsable time; because this check comes last, a bad time is reported only
        // after the target passed every other check.
        if (durationSeconds == -1) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("mute.invalid_time"));
            return true;
        }

        String senderName = sender instanceof Player ? ((Player) sender).getName() : "Консоль";
        // Formatted once and reused for the broadcast, the target's messages and the log, so all
        // three show the same text.
        String formattedTime = TimeUtil.formatTime(durationSeconds);

        // The mute is applied before any message is sent.
        MuteManager.getInstance().mute(target, durationSeconds, reason);

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", target.getName());
        placeholders.put("moderator", senderName);
        placeholders.put("reason", reason);
        placeholders.put("time", formattedTime);
        String msg = LanguageManager.getInstance().getMessage("mute.broadcast", placeholders);
        Bukkit.broadcastMessage(msg);

        target.sendMessage(LanguageManager.getInstance().getMessage("mute.muted_self"));
        target.sendMessage(LanguageManager.getInstance().getMessage("mute.muted_reason", Map.of("reason", reason)));
        target.sendMessage(LanguageManager.getInstance().getMessage("mute.muted_time", Map.of("time", formattedTime)));

        ModerationLogger.getInstance().logMute(sender, target, formattedTime, reason);
        return true;
    }
}
