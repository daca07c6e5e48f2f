/*
 * Resolves a roleplay attempt. The arguments become the action text, a roll from 0 to 100 picks
 * one of four localized outcomes, and the result is broadcast to the whole server. Only players
 * may use it, and it checks the lock, the cooldown and that an action was given, but it has no
 * permission check.
 */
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

public class TryCommand implements CommandExecutor {

    /**
     * Fixed per executor instance at construction.
     */
    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("try");
    /**
     * One Random is shared by every call on this executor.
     */
    private final Random random = new Random();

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

        if (LockChecker.isLocked(player, "/try")) {
            return true;
        }

        // Проверка кулдауна
        if (CooldownManager.getInstance().isOnCooldown(player, "try", COOLDOWN_SECONDS)) {
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "try");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        if (args.length == 0) {
            player.sendMessage(LanguageManager.getInstance().getMessage("try.usage"));
            player.sendMessage(LanguageManager.getInstance().getMessage("try.example"));
            return true;
        }

        // Получаем действие из аргументов
        String action = String.join(" ", args);

        // Бросаем шанс
        int chance = random.nextInt(101); // 0-100
        // Values 50 to 100 count as success, which is 51 of the 101 outcomes.
        boolean success = chance >= 50; // успех при 50 и выше

        // Формируем красивое сообщение
        String message;
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("chance", String.valueOf(chance));
        placeholders.put("player", player.getName());
        placeholders.put("action", action);

        // The critical checks run before the plain success check, so a roll of 97 gives
        // crit_success even though success is true. The bands are: 95–100 crit_success (6 values),
        // 0–5 crit_fail (6 values), 50–94 success, and 6–49 fail.
        if (chance >= 95) {
            message = LanguageManager.getInstance().getMessage("try.crit_success", placeholders);
        } else if (chance <= 5) {
            message = LanguageManager.getInstance().getMessage("try.crit_fail", placeholders);
        } else if (success) {
            message = LanguageManager.getInstance().getMessage("try.success", placeholders);
        } else {
            message = LanguageManager.getInstance().getMessage("try.fail", placeholders);
        }

        // The outcome goes to every online player, not just the roller.
        Bukkit.broadcastMessage(message);

        return true;
    }
}
