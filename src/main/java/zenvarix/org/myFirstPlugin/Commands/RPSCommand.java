/*
 * Runs a rock-paper-scissors draw triggered by a player: after a lock check and a per-player
 * cooldown check it picks one of three outcomes at random and broadcasts the result to everyone in
 * a bordered block. The cooldown length is read from the plugin once, lock and cooldown state are
 * kept by LockChecker and CooldownManager, and all wording comes from LanguageManager.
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
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class RPSCommand implements CommandExecutor {

    /**
     * Read once when this executor is constructed, so RPPlugin.getInstance() must already return
     * the plugin at that point, and the value stays fixed for this instance's lifetime.
     */
    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("rps");
    /**
     * One Random is kept and reused for every draw.
     */
    private final Random random = new Random();

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        if (!(sender instanceof Player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        Player player = (Player) sender;

        // The lock check runs before the cooldown check, so a locked command returns without
        // consulting CooldownManager.
        if (LockChecker.isLocked(player, "/rps")) return true;

        if (CooldownManager.getInstance().isOnCooldown(player, "rps", COOLDOWN_SECONDS)) {
            // The remaining seconds fill the {seconds} placeholder of commands.cooldown, and no
            // draw happens.
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "rps");
            java.util.Map<String, String> placeholders = new java.util.HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        String[] choices = {"rock", "scissors", "paper"};
        // nextInt(3) returns 0, 1 or 2 with equal probability, so each outcome has a one-in-three
        // chance.
        String result = choices[random.nextInt(choices.length)];

        String icon;
        String color;
        String displayResult;

        switch(result) {
            case "rock":
                icon = "🪨";
                color = ChatColor.GRAY.toString();
                displayResult = LanguageManager.getInstance().getMessage("rps.rock");
                break;
            case "scissors":
                icon = "✂️";
                color = ChatColor.WHITE.toString();
                displayResult = LanguageManager.getInstance().getMessage("rps.scissors");
                break;
            case "paper":
                icon = "📄";
                color = ChatColor.WHITE.toString();
                displayResult = LanguageManager.getInstance().getMessage("rps.paper");
                break;
            // result is always one of the three strings above; the default exists so Java sees
            // icon, color and displayResult as definitely assigned.
            default:
                icon = "❓";
                color = ChatColor.RED.toString();
                displayResult = "?";
        }

        String topLine = ChatColor.GOLD + "══════════════════════";
        java.util.Map<String, String> placeholders = new java.util.HashMap<>();
        placeholders.put("player", player.getName());
        String title = LanguageManager.getInstance().getMessage("rps.title", placeholders);

        // RESET clears both bold and color, so color is written again before the trailing icon;
        // for rock this gives a gray icon, the bold gray localized name, then a gray icon.
        String resultMessage = color + icon + " " + ChatColor.BOLD + displayResult + ChatColor.RESET +
                color + " " + icon;

        // broadcastMessage reaches every online player, not just the sender; who rolled is shown
        // only through the {player} placeholder in the title.
        Bukkit.broadcastMessage(topLine);
        Bukkit.broadcastMessage(title);
        Bukkit.broadcastMessage("");
        Bukkit.broadcastMessage(resultMessage);
        Bukkit.broadcastMessage(topLine);

        return true;
    }
}
