/*
 * Lets a player announce a video link to everyone online. The command first passes permission,
 * server lock, cooldown and argument checks. It then normalises the URL, adds an optional
 * colour-coded custom message, and broadcasts a framed block whose link line is a clickable chat
 * component. All text comes from LanguageManager by key with placeholder maps, and the cooldown
 * length comes from RPPlugin.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.AntiSpamManager;
import zenvarix.org.myFirstPlugin.utils.CooldownManager;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.LockChecker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class VideoCommand implements CommandExecutor {

    /**
     * Read once when the executor is constructed, so RPPlugin.getInstance() must already be set
     * then, and a later config reload does not change it for this instance.
     */
    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("video");

    @Override
    public boolean onCommand(@NotNull CommandSender sender,
                             @NotNull Command command,
                             @NotNull String label,
                             @NotNull String[] args) {

        if (!(sender instanceof Player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("rpplugin.video")) {
            player.sendMessage(LanguageManager.getInstance().getMessage("video.no_permission"));
            return true;
        }

        // LockChecker sends its own reply when the command is locked, so here the command only
        // stops.
        if (LockChecker.isLocked(player, "/video")) {
            return true;
        }

        // The cooldown is checked before the arguments, so even a bare command with no link is
        // refused while it lasts.
        if (CooldownManager.getInstance().isOnCooldown(player, "video", COOLDOWN_SECONDS)) {
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "video");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        if (args.length == 0) {
            player.sendMessage(LanguageManager.getInstance().getMessage("video.usage"));
            player.sendMessage(LanguageManager.getInstance().getMessage("video.example"));
            return true;
        }

        String rawUrl = args[0];

        // A non-null result from checkUrlLength means the link is rejected; the reply always fills
        // the length placeholder with 100, whatever text was returned.
        String urlCheck = AntiSpamManager.getInstance().checkUrlLength(rawUrl);
        if (urlCheck != null) {
            player.sendMessage(LanguageManager.getInstance().getMessage("video.link_too_long",
                    Map.of("length", String.valueOf(100))));
            return true;
        }

        String url = rawUrl;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url;
        }

        String customMessage = "";
        // Everything after the link is joined with single spaces into the custom message; the
        // 200-character limit counts the raw text before & colour codes are translated.
        if (args.length > 1) {
            String rawMessage = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
            if (rawMessage.length() > 200) {
                player.sendMessage(LanguageManager.getInstance().getMessage("video.message_too_long"));
                return true;
            }
            try {
                customMessage = ChatColor.translateAlternateColorCodes('&', rawMessage);
            } catch (Exception e) {
                player.sendMessage(LanguageManager.getInstance().getMessage("video.formatting_error"));
                return true;
            }
        }

        String defaultMessage = LanguageManager.getInstance().getMessage("video.default_message",
                Map.of("player", player.getName()));

        // Формируем финальное сообщение для игроков
        String topLine = ChatColor.BLUE + "══════════════════════";
        Bukkit.broadcastMessage(topLine);
        Bukkit.broadcastMessage(defaultMessage);
        // With no extra arguments the custom message stays empty and no line is added.
        if (!customMessage.isEmpty()) {
            Bukkit.broadcastMessage(customMessage);
        }

        // The link text, click action and hover text are built once and the same component is
        // reused for every recipient.
        TextComponent linkMessage = new TextComponent(
                LanguageManager.getInstance().getMessage("video.link_text", Map.of("url", url))
        );
        linkMessage.setClickEvent(new ClickEvent(
                ClickEvent.Action.OPEN_URL,
                url
        ));
        linkMessage.setHoverEvent(new HoverEvent(
                HoverEvent.Action.SHOW_TEXT,
                new ComponentBuilder(
                        LanguageManager.getInstance().getMessage("video.link_hover")
                ).create()
        ));

        // The clickable component is sent to each player through the Spigot API, because
        // Bukkit.broadcastMessage takes a plain String and cannot carry click and hover events.
        for (Player online : Bukkit.getOnlinePlayers()) {
            online.spigot().sendMessage(linkMessage);
        }
        // The closing bar reuses topLine so the block starts and ends with the same blue line.
        Bukkit.broadcastMessage(topLine);

        Bukkit.getLogger().info("[Video] " + player.getName() + " выпустил видео: " + url);

        return true;
    }
}
