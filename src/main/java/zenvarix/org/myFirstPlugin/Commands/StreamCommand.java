/*
 * Lets a player announce a stream link to the whole server. The sender must be a player with the
 * rpplugin.stream permission, must not be locked and must be off cooldown. The first argument is
 * the link, and any further arguments form an optional colour-coded message. The link is
 * length-checked and given a scheme if it lacks one. A red-framed block is broadcast containing a
 * localized default line, the optional message and a clickable link component. The final URL is
 * also written to the server log.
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

public class StreamCommand implements CommandExecutor {

    /**
     * Evaluated once at construction from RPPlugin, so it is fixed for this executor's lifetime.
     */
    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("stream");

    @Override
    public boolean onCommand(@NotNull CommandSender sender,
                             @NotNull Command command,
                             @NotNull String label,
                             @NotNull String[] args) {

        // Here the player-only check comes before the permission check, so a console gets
        // player_only.
        if (!(sender instanceof Player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("rpplugin.stream")) {
            player.sendMessage(LanguageManager.getInstance().getMessage("stream.no_permission"));
            return true;
        }

        if (LockChecker.isLocked(player, "/stream")) {
            return true;
        }

        // Проверка кулдауна
        if (CooldownManager.getInstance().isOnCooldown(player, "stream", COOLDOWN_SECONDS)) {
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "stream");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        // Если нет ссылки
        if (args.length == 0) {
            player.sendMessage(LanguageManager.getInstance().getMessage("stream.usage"));
            player.sendMessage(LanguageManager.getInstance().getMessage("stream.example"));
            return true;
        }

        String rawUrl = args[0];

        // Анти-спам проверка длины ссылки
        String urlCheck = AntiSpamManager.getInstance().checkUrlLength(rawUrl);
        if (urlCheck != null) {
            player.sendMessage(LanguageManager.getInstance().getMessage("stream.link_too_long",
                    Map.of("length", String.valueOf(100))));
            return true;
        }

        // Добавляем https:// если нет протокола
        String url = rawUrl;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url;
        }

        String customMessage = "";
        if (args.length > 1) {
            // Собираем остальные аргументы как сообщение
            String rawMessage = String.join(" ", Arrays.copyOfRange(args, 1, args.length));

            // Проверка длины дополнительного сообщения
            if (rawMessage.length() > 200) {
                player.sendMessage(LanguageManager.getInstance().getMessage("stream.message_too_long"));
                return true;
            }

            // Преобразуем цветовые коды
            try {
                // Converts &-codes to section-sign colour codes; for example, "&cLive" becomes a
                // red "Live".
                customMessage = ChatColor.translateAlternateColorCodes('&', rawMessage);
            } catch (Exception e) {
                player.sendMessage(LanguageManager.getInstance().getMessage("stream.formatting_error"));
                return true;
            }
        }

        // Красивое сообщение о стриме
        String defaultMessage = LanguageManager.getInstance().getMessage("stream.default_message",
                Map.of("player", player.getName()));

        String topLine = ChatColor.RED
                + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";

        Bukkit.broadcastMessage(topLine);
        Bukkit.broadcastMessage(defaultMessage);

        // customMessage stays empty when only a link was given, so no extra line is broadcast.
        if (!customMessage.isEmpty()) {
            Bukkit.broadcastMessage(customMessage);
        }

        // Создаем кликабельную ссылку
        TextComponent linkMessage = new TextComponent(
                LanguageManager.getInstance().getMessage("stream.link_text",
                        Map.of("url", url))
        );
        linkMessage.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, url));
        linkMessage.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                new ComponentBuilder(LanguageManager.getInstance().getMessage("stream.link_hover")).create()));

        // Отправляем кликабельную ссылку всем игрокам
        for (Player online : Bukkit.getOnlinePlayers()) {
            online.spigot().sendMessage(linkMessage);
        }

        Bukkit.broadcastMessage(topLine);

        // Логируем
        Bukkit.getLogger().info("[Stream] " + player.getName() + " начал стрим: " + url);

        return true;
    }
}
