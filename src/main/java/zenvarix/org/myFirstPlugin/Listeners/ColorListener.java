package zenvarix.org.myFirstPlugin.Listeners;

import zenvarix.org.myFirstPlugin.RPPlugin;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Turns '&' codes into colours only when color-chat is enabled and the sender has
 * rpplugin.chatcolor. Otherwise the message is left exactly as typed.
 */
public class ColorListener implements Listener {
    
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        // Проверяем включен ли цветной чат в конфиге
        if (!RPPlugin.getInstance().getConfig().getBoolean("color-chat", true)) {
            return;
        }
        Player player = event.getPlayer();
        // Проверяем права - если нет прав - просто выходим БЕЗ изменений
        if (!player.hasPermission("rpplugin.chatcolor")) {
            return;
        }
        String message = event.getMessage();
        // Если есть права - просто переводим цветовые коды
        message = ChatColor.translateAlternateColorCodes('&', message);
        event.setMessage(message);
    }
}
