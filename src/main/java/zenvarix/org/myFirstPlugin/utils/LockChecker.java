/*
 * Checks the plugin-wide lock flag before a command runs; when locked it tells the player that
 * command is unavailable and returns true so the caller stops.
 */
package zenvarix.org.myFirstPlugin.utils;

import zenvarix.org.myFirstPlugin.RPPlugin;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class LockChecker {

    public static boolean isLocked(Player player, String commandName) {
        RPPlugin plugin = RPPlugin.getInstance();

        if (plugin.isLocked()) {
            player.sendMessage(ChatColor.RED + "⚠️ Плагин временно заблокирован!");
            player.sendMessage(ChatColor.GRAY + "Команда '" + commandName + "' недоступна.");
            return true;
        }
        return false;
    }
}
