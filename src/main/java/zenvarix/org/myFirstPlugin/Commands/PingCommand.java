package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.Listeners.Chat.VariableResolver;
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
 * /ping [player]: the ping of the sender, or of a named online player, coloured as %ping% in chat.
 */
public class PingCommand implements CommandExecutor {

    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("ping");

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        if (!(sender instanceof Player player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        if (LockChecker.isLocked(player, "/ping")) {
            return true;
        }

        // Проверка кулдауна
        if (CooldownManager.getInstance().isOnCooldown(player, "ping", COOLDOWN_SECONDS)) {
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "ping");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        Player target = player;
        if (args.length > 0) {
            target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                player.sendMessage(LanguageManager.getInstance().getMessage("ping.not_found",
                        Map.of("player", args[0])));
                return true;
            }
        }

        // resolvePing turns "%ping%" into the coloured value, e.g. "§e120ms§f".
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", target.getName());
        placeholders.put("ping", VariableResolver.resolvePing(target, "%ping%"));
        player.sendMessage(LanguageManager.getInstance().getMessage("ping.result", placeholders));

        return true;
    }
}
