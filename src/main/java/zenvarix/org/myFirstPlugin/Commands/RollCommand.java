package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.CooldownManager;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.LockChecker;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * /random [min] [max]: a whole number from min to max, both included, announced to the server.
 * No argument gives 1–100, one argument gives 1–max.
 */
public class RollCommand implements CommandExecutor {

    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("random");
    private final Random random = new Random();

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        if (!(sender instanceof Player player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        if (LockChecker.isLocked(player, "/random")) {
            return true;
        }

        // Проверка кулдауна
        if (CooldownManager.getInstance().isOnCooldown(player, "random", COOLDOWN_SECONDS)) {
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "random");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        int min = 1;
        int max = 100;
        try {
            if (args.length == 1) {
                max = Integer.parseInt(args[0]);
            } else if (args.length >= 2) {
                min = Integer.parseInt(args[0]);
                max = Integer.parseInt(args[1]);
            }
        } catch (NumberFormatException e) {
            player.sendMessage(LanguageManager.getInstance().getMessage("random.usage"));
            return true;
        }

        // "/random 0" gives the range 1–0 and is refused here too.
        if (min > max) {
            player.sendMessage(LanguageManager.getInstance().getMessage("random.usage"));
            return true;
        }

        // The bound is taken as a long, so max = Integer.MAX_VALUE does not overflow.
        long result = random.nextLong(min, max + 1L);

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", player.getName());
        placeholders.put("min", String.valueOf(min));
        placeholders.put("max", String.valueOf(max));
        placeholders.put("result", String.valueOf(result));
        Bukkit.broadcastMessage(LanguageManager.getInstance().getMessage("random.result", placeholders));

        return true;
    }
}
