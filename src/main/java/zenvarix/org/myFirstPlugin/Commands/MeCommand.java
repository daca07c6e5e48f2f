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

/**
 * /me <action>: announces the role-play action "* player action" to the whole server.
 */
public class MeCommand implements CommandExecutor {

    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("me");

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        if (!(sender instanceof Player player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        if (LockChecker.isLocked(player, "/me")) {
            return true;
        }

        // Проверка кулдауна
        if (CooldownManager.getInstance().isOnCooldown(player, "me", COOLDOWN_SECONDS)) {
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "me");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        if (args.length == 0) {
            player.sendMessage(LanguageManager.getInstance().getMessage("me.usage"));
            return true;
        }

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", player.getName());
        placeholders.put("action", String.join(" ", args));
        Bukkit.broadcastMessage(LanguageManager.getInstance().getMessage("me.action", placeholders));

        return true;
    }
}
