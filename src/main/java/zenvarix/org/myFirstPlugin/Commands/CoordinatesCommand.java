package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.CooldownManager;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.LockChecker;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * /coordinates [player]: the world and block coordinates of the sender, or of a named online
 * player.
 */
public class CoordinatesCommand implements CommandExecutor {

    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("coordinates");

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        // The permission check comes before the player-only check, as in /statistics.
        if (!sender.hasPermission("rpplugin.coordinates")) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("coordinates.no_permission"));
            return true;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        if (LockChecker.isLocked(player, "/coordinates")) {
            return true;
        }

        // Проверка кулдауна
        if (CooldownManager.getInstance().isOnCooldown(player, "coordinates", COOLDOWN_SECONDS)) {
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "coordinates");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        Player target = player;
        if (args.length > 0) {
            target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                player.sendMessage(LanguageManager.getInstance().getMessage("coordinates.not_found",
                        Map.of("player", args[0])));
                return true;
            }
        }

        Location loc = target.getLocation();
        // Other environments (CUSTOM) show the world's own name.
        String world = switch (target.getWorld().getEnvironment()) {
            case NORMAL -> LanguageManager.getInstance().getMessage("coordinates.world_normal");
            case NETHER -> LanguageManager.getInstance().getMessage("coordinates.world_nether");
            case THE_END -> LanguageManager.getInstance().getMessage("coordinates.world_end");
            default -> target.getWorld().getName();
        };

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", target.getName());
        placeholders.put("world", world);
        placeholders.put("x", String.valueOf(loc.getBlockX()));
        placeholders.put("y", String.valueOf(loc.getBlockY()));
        placeholders.put("z", String.valueOf(loc.getBlockZ()));
        player.sendMessage(LanguageManager.getInstance().getMessage("coordinates.result", placeholders));

        return true;
    }
}
