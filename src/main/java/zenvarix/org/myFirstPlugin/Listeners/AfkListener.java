package zenvarix.org.myFirstPlugin.Listeners;

import zenvarix.org.myFirstPlugin.Commands.AfkCommand;
import zenvarix.org.myFirstPlugin.RPPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Ends AFK when the player moves to another block, chats or runs a command other than /afk.
 * AfkCommand.removeAfk does nothing for a player who is not AFK, so it is called unconditionally.
 */
public class AfkListener implements Listener {

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();

        // Only a change of block counts, so turning the head or shifting inside a block keeps AFK.
        if (from.getBlockX() == to.getBlockX()
                && from.getBlockY() == to.getBlockY()
                && from.getBlockZ() == to.getBlockZ()) {
            return;
        }

        AfkCommand.removeAfk(event.getPlayer());
    }

    /**
     * ignoreCancelled is not set, so this still runs after ChatListener has cancelled the event at
     * LOWEST to deliver the message itself.
     */
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // Чат асинхронный — снимаем AFK в основном потоке
        Bukkit.getScheduler().runTask(RPPlugin.getInstance(), () -> AfkCommand.removeAfk(player));
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        // /afk toggles AFK itself; ending it here first would make the command turn it back on.
        String label = event.getMessage().split(" ")[0].toLowerCase();
        if (label.equals("/afk")) {
            return;
        }

        AfkCommand.removeAfk(event.getPlayer());
    }
}
