package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.AntiSpamManager;
import zenvarix.org.myFirstPlugin.utils.CooldownManager;
import zenvarix.org.myFirstPlugin.utils.IgnoreStorage;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.LockChecker;
import zenvarix.org.myFirstPlugin.utils.MuteManager;
import zenvarix.org.myFirstPlugin.utils.ProfanityFilter;
import zenvarix.org.myFirstPlugin.utils.TimeUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * /tell <player> <message>: a private message to an online player. The receiver's line suggests
 * "/tell <sender> " on click, as the names in chat do.
 */
public class TellCommand implements CommandExecutor {

    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("tell");

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        if (!(sender instanceof Player player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        if (LockChecker.isLocked(player, "/tell")) {
            return true;
        }

        // Проверка кулдауна
        if (CooldownManager.getInstance().isOnCooldown(player, "tell", COOLDOWN_SECONDS)) {
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "tell");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        if (args.length < 2) {
            player.sendMessage(LanguageManager.getInstance().getMessage("tell.usage"));
            return true;
        }

        // A muted player is told the same three lines as in chat.
        if (MuteManager.getInstance().isMuted(player)) {
            long remaining = MuteManager.getInstance().getRemainingTime(player);
            String reason = MuteManager.getInstance().getMuteReason(player);
            player.sendMessage(LanguageManager.getInstance().getMessage("mute.muted_self"));
            player.sendMessage(LanguageManager.getInstance().getMessage("mute.muted_reason",
                    Map.of("reason", reason)));
            player.sendMessage(LanguageManager.getInstance().getMessage("mute.muted_time",
                    Map.of("time", TimeUtil.formatTime(remaining))));
            return true;
        }

        String targetName = args[0];
        // Minecraft names are at most 16 characters, as in /mail.
        if (targetName.length() > 16) {
            player.sendMessage(LanguageManager.getInstance().getMessage("tell.invalid_name"));
            return true;
        }

        Player target = Bukkit.getPlayer(targetName);
        if (target == null) {
            player.sendMessage(LanguageManager.getInstance().getMessage("tell.not_found",
                    Map.of("player", targetName)));
            return true;
        }

        if (target.getUniqueId().equals(player.getUniqueId())) {
            player.sendMessage(LanguageManager.getInstance().getMessage("tell.self"));
            return true;
        }

        // The target's ignore list is checked first, as /mail does.
        if (IgnoreStorage.getInstance().isIgnored(target.getUniqueId(), player.getUniqueId())) {
            player.sendMessage(LanguageManager.getInstance().getMessage("tell.target_ignores_you",
                    Map.of("player", target.getName())));
            return true;
        }

        if (IgnoreStorage.getInstance().isIgnored(player.getUniqueId(), target.getUniqueId())) {
            player.sendMessage(LanguageManager.getInstance().getMessage("tell.you_ignore_target",
                    Map.of("player", target.getName())));
            return true;
        }

        String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));

        // A non-null result is the text to show the player, and it blocks the message.
        String spamCheck = AntiSpamManager.getInstance().checkSpam(player, message);
        if (spamCheck != null) {
            player.sendMessage(spamCheck);
            return true;
        }

        message = ProfanityFilter.getInstance().filter(message);

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", target.getName());
        placeholders.put("message", message);
        player.sendMessage(LanguageManager.getInstance().getMessage("tell.sent", placeholders));

        placeholders.put("player", player.getName());
        TextComponent line = new TextComponent(LanguageManager.getInstance().getMessage("tell.received", placeholders));
        line.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/tell " + player.getName() + " "));
        line.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                new ComponentBuilder(LanguageManager.getInstance()
                        .getMessage("chat.click_to_message", Map.of("player", player.getName())))
                        .color(net.md_5.bungee.api.ChatColor.YELLOW).create()));
        target.spigot().sendMessage(line);

        // The message is delivered anyway; the sender only learns that it may be read later.
        if (AfkCommand.isAfk(target)) {
            long afkSeconds = (System.currentTimeMillis() - AfkCommand.getAfkTime(target)) / 1000;
            Map<String, String> afkPlaceholders = new HashMap<>();
            afkPlaceholders.put("player", target.getName());
            afkPlaceholders.put("reason", AfkCommand.getAfkReason(target));
            afkPlaceholders.put("time", TimeUtil.formatTime(afkSeconds));
            player.sendMessage(LanguageManager.getInstance().getMessage("tell.target_afk", afkPlaceholders));
        }

        return true;
    }
}
