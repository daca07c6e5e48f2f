/*
 * Handles /ignore: with no argument it lists the caller's ignored players, and with a name it
 * toggles that online player in or out of the caller's ignore set kept by IgnoreStorage. The same
 * player-only, permission, lock and cooldown gates run first, in that order. The static isIgnored
 * helper exposes the stored relation to other code, taking the receiving player first and the
 * sender second.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.CooldownManager;
import zenvarix.org.myFirstPlugin.utils.IgnoreStorage;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.LockChecker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class IgnoreCommand implements CommandExecutor {

    // Кулдаун команды в секундах
    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("ignore");

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        if (!(sender instanceof Player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("rpplugin.ignore")) {
            player.sendMessage(LanguageManager.getInstance().getMessage("ignore.no_permission"));
            return true;
        }

        if (LockChecker.isLocked(player, "/ignore")) {
            return true;
        }

        if (CooldownManager.getInstance().isOnCooldown(player, "ignore", COOLDOWN_SECONDS)) {
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "ignore");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        // A bare /ignore only lists entries and never changes the set.
        if (args.length == 0) {
            showIgnoreList(player);
            return true;
        }

        String targetName = args[0];
        // Bukkit.getPlayer(String) finds online players only, so offline players cannot be added
        // or removed by name here.
        Player target = Bukkit.getPlayer(targetName);

        if (target == null) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("player", targetName);
            player.sendMessage(LanguageManager.getInstance().getMessage("ignore.not_found", placeholders));
            return true;
        }

        // Comparing UUIDs stops a player from ignoring themselves.
        if (target.getUniqueId().equals(player.getUniqueId())) {
            player.sendMessage(LanguageManager.getInstance().getMessage("ignore.self"));
            return true;
        }

        UUID playerUUID = player.getUniqueId();
        UUID targetUUID = target.getUniqueId();

        // Toggle: an existing entry is removed, otherwise one is added; only the add path sends
        // the extra ignore.info line.
        if (IgnoreStorage.getInstance().isIgnored(playerUUID, targetUUID)) {
            IgnoreStorage.getInstance().removeIgnore(playerUUID, targetUUID);
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("player", target.getName());
            player.sendMessage(LanguageManager.getInstance().getMessage("ignore.removed", placeholders));
        } else {
            IgnoreStorage.getInstance().addIgnore(playerUUID, targetUUID);
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("player", target.getName());
            player.sendMessage(LanguageManager.getInstance().getMessage("ignore.added", placeholders));
            player.sendMessage(LanguageManager.getInstance().getMessage("ignore.info"));
        }

        return true;
    }

    private void showIgnoreList(Player player) {
        Set<UUID> ignores = IgnoreStorage.getInstance().getIgnores(player.getUniqueId());

        String topLine = ChatColor.GOLD + "══════════════════════";
        player.sendMessage(topLine);
        player.sendMessage(LanguageManager.getInstance().getMessage("ignore.list_title"));
        player.sendMessage(topLine);

        // A null set from storage is treated the same as an empty one.
        if (ignores != null && !ignores.isEmpty()) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("count", String.valueOf(ignores.size()));
            player.sendMessage(LanguageManager.getInstance().getMessage("ignore.list_count", placeholders));
            player.sendMessage("");

            for (UUID uuid : ignores) {
                // Entries are stored by UUID, so names resolve only for players online now, and
                // offline ones show a fixed fallback label instead; the name is therefore never
                // null, which Map.of requires.
                Player p = Bukkit.getPlayer(uuid);
                String name = p != null ? p.getName() : "Не в сети";
                player.sendMessage(LanguageManager.getInstance().getMessage("ignore.list_entry",
                        java.util.Map.of("player", name)));
            }

            player.sendMessage("");
            player.sendMessage(LanguageManager.getInstance().getMessage("ignore.list_remove_hint"));
        } else {
            player.sendMessage(LanguageManager.getInstance().getMessage("ignore.list_empty"));
            player.sendMessage(LanguageManager.getInstance().getMessage("ignore.list_add_hint"));
        }

        player.sendMessage(topLine);
    }

    /**
     * Argument order matters: storage is queried as (receiver, sender), meaning whether the
     * receiver has ignored the sender.
     */
    public static boolean isIgnored(Player receiver, Player sender) {
        return IgnoreStorage.getInstance().isIgnored(receiver.getUniqueId(), sender.getUniqueId());
    }
}
