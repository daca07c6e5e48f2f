/*
 * Runs at the highest priority on every chat message. For a muted player, it cancels the message
 * and tells them the reason and the remaining time. For anyone else, it removes from the event's
 * recipient set every player who ignores the sender, according to IgnoreCommand.isIgnored. The
 * remaining time is shown by the local formatTime helper.
 */
package zenvarix.org.myFirstPlugin.Listeners;

import zenvarix.org.myFirstPlugin.Commands.IgnoreCommand;
import zenvarix.org.myFirstPlugin.utils.MuteManager;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class MuteListener implements Listener {

    /**
     * Проверка при отправке сообщения.
     * Также фильтрует получателей чата в соответствии с системой игнорирования.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();

        if (MuteManager.getInstance().isMuted(player)) {
            long remaining = MuteManager.getInstance().getRemainingTime(player);
            String reason = MuteManager.getInstance().getMuteReason(player);

            event.setCancelled(true);

            player.sendMessage(ChatColor.RED + "\u26a0\ufe0f Вы замучены!");
            player.sendMessage(ChatColor.GRAY + "Причина: " + reason);
            // The remaining value goes through the compact formatter below, which treats it as
            // seconds.
            player.sendMessage(ChatColor.GRAY + "Осталось: " + formatTime(remaining));
        } else {
            // ФИЛЬТРУЕМ ПОЛУЧАТЕЛЕЙ ЧАТА
            event.getRecipients().removeIf(recipient -> 
                IgnoreCommand.isIgnored(recipient, player)
            );
        }
    }

    /**
     * Форматирование времени в компактный вид
     */
    private String formatTime(long seconds) {
        // Truncates to the largest whole unit: 45 gives "45 сек", 90 gives "1 мин", 7200 gives "2
        // ч", and 90000, which is 25 hours, gives "1 д".
        if (seconds < 60)
            return seconds + " сек";
        long minutes = seconds / 60;
        if (minutes < 60)
            return minutes + " мин";
        long hours = minutes / 60;
        if (hours < 24)
            return hours + " ч";
        long days = hours / 24;
        return days + " д";
    }
}
