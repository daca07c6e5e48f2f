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

/**
 * /coin: heads or tails, each with an even chance, announced to the server in the frame /rps uses.
 */
public class CoinCommand implements CommandExecutor {

    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("coin");
    private final Random random = new Random();

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        if (!(sender instanceof Player player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        if (LockChecker.isLocked(player, "/coin")) return true;

        if (CooldownManager.getInstance().isOnCooldown(player, "coin", COOLDOWN_SECONDS)) {
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "coin");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        String result = LanguageManager.getInstance().getMessage(random.nextBoolean() ? "coin.heads" : "coin.tails");

        String topLine = ChatColor.GOLD + "══════════════════════";
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", player.getName());

        Bukkit.broadcastMessage(topLine);
        Bukkit.broadcastMessage(LanguageManager.getInstance().getMessage("coin.title", placeholders));
        Bukkit.broadcastMessage("");
        Bukkit.broadcastMessage(ChatColor.YELLOW + "🪙 " + ChatColor.BOLD + result + ChatColor.RESET +
                ChatColor.YELLOW + " 🪙");
        Bukkit.broadcastMessage(topLine);

        return true;
    }
}
