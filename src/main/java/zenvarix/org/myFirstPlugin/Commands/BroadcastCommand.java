/*
 * Sends text typed by the sender to the whole server as an announcement framed by gold lines.
 * After the permission and empty-input checks, player senders must also pass a lock check and a
 * cooldown, while the console skips both. The joined text is capped at 200 characters and its &
 * color codes are translated before broadcasting. The untranslated text is written to the server
 * log with the sender's name, and the sender then gets a confirmation.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.CooldownManager;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.LockChecker;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class BroadcastCommand implements CommandExecutor {

    /**
     * Read once when the executor is built, so RPPlugin's instance must already exist by then.
     */
    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("broadcast");

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        // Проверка прав
        if (!sender.hasPermission("rpplugin.broadcast")) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("broadcast.no_permission"));
            return true;
        }

        // Если аргументов нет — показываем пример
        if (args.length == 0) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("broadcast.usage"));
            sender.sendMessage(LanguageManager.getInstance().getMessage("broadcast.example"));
            return true;
        }

        // Проверка кулдауна (только для игроков)
        if (sender instanceof Player) {
            // The lock check and the cooldown apply only to players, so they never limit console
            // broadcasts.
            Player player = (Player) sender;

            // Проверка блокировки
            if (LockChecker.isLocked(player, "/broadcast")) {
                return true;
            }

            if (CooldownManager.getInstance().isOnCooldown(player, "broadcast", COOLDOWN_SECONDS)) {
                int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "broadcast");
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("seconds", String.valueOf(remaining));
                player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
                return true;
            }
        }

        // Собираем сообщение
        String rawMessage = String.join(" ", args);

        // Проверка длины
        if (rawMessage.length() > 200) {
            // The limit counts the raw text, including & codes and the joining spaces, so 200
            // characters pass and 201 are refused.
            sender.sendMessage(LanguageManager.getInstance().getMessage("broadcast.message_too_long"));
            return true;
        }

        // Форматируем цветовые коды (&a, &b и т.д.)
        String message;
        try {
            message = ChatColor.translateAlternateColorCodes('&', rawMessage);
        } catch (Exception e) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("broadcast.formatting_error"));
            return true;
        }

        // Форматируем объявление
        String top = ChatColor.GOLD + "══════════════════════";
        String bottom = ChatColor.GOLD + "══════════════════════";

        // Отправляем всем
        Bukkit.broadcastMessage(top);
        Bukkit.broadcastMessage(message);
        Bukkit.broadcastMessage(bottom);

        // Лог
        String senderName = (sender instanceof Player) ? ((Player) sender).getName() : "Консоль";
        // rawMessage is logged rather than the translated text, so color codes appear in the log
        // as typed, with &.
        Bukkit.getLogger().info("[Broadcast] " + senderName + ": " + rawMessage);

        sender.sendMessage(LanguageManager.getInstance().getMessage("broadcast.success"));
        return true;
    }
}
