/*
 * Handles a chat-clearing command. After a permission check, player senders must also pass a lock
 * check and a per-command cooldown, while the console skips both. It then broadcasts a block of
 * blank lines to push older messages out of view, announces who cleared the chat, writes a server
 * log line and confirms to the sender.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.CooldownManager;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.LockChecker;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ClearChatCommand implements CommandExecutor {

    // Кулдаун команды
    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("clearchat");

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Проверка прав
        if (!sender.hasPermission("rpplugin.clearchat")) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("clearchat.no_permission"));
            return true;
        }

        // Для игроков проверяем блокировки и кулдаун
        if (sender instanceof Player player) {
            // Проверка блокировки
            if (LockChecker.isLocked(player, "/clearchat")) {
                return true;
            }

            // Проверка кулдауна
            if (CooldownManager.getInstance().isOnCooldown(player, "clearchat", COOLDOWN_SECONDS)) {
                int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "clearchat");
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("seconds", String.valueOf(remaining));
                player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
                return true;
            }
        }

        // Non-player senders get a fixed label in the announcement and the log line.
        String senderName = sender instanceof Player ? ((Player) sender).getName() : "Консоль";

        // Сначала очищаем чат (30 пустых строк всем игрокам)
        StringBuilder clearLines = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            clearLines.append("\n");
        }
        // The thirty newlines go out as a single broadcast, so every online player receives them
        // before the announcement that follows.
        Bukkit.broadcastMessage(clearLines.toString());

        // Затем сообщение об очистке
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("moderator", senderName);
        String message = LanguageManager.getInstance().getMessage("clearchat.broadcast", placeholders);

        Bukkit.broadcastMessage(message);
        // The server log records who cleared the chat, independent of the chat broadcast.
        Bukkit.getLogger().info("[ClearChat] " + senderName + " очистил чат");

        // Подтверждение отправителю
        sender.sendMessage(LanguageManager.getInstance().getMessage("clearchat.success"));
        return true;
    }
}
