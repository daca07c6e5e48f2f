/*
 * Toggles a player's away status through /afk and keeps that status in three static maps keyed by
 * player UUID: a flag, a reason, and a start time in milliseconds. onCommand runs its gates in
 * order (player sender, permission, lock check, cooldown) and then calls removeAfk or setAfk
 * depending on isAfk. setAfk fills all three maps, prefixes the tab-list name and broadcasts the
 * reason. removeAfk clears the maps, restores the name and broadcasts the elapsed time, which
 * formatDuration renders. Because the maps are static, every instance and any caller of the static
 * methods see the same state.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.CooldownManager;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.LockChecker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class AfkCommand implements CommandExecutor {

    /**
     * Read once when the executor is constructed, so RPPlugin's instance must already be set by
     * then; later config changes are not seen by this object, and a missing "cooldowns.afk" key
     * gives 10.
     */
    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("afk");

    // Хранилище для отслеживания AFK игроков
    private static final Map<UUID, Boolean> afkPlayers = new HashMap<>();
    // Хранилище для причины AFK
    private static final Map<UUID, String> afkReasons = new HashMap<>();
    // Хранилище для времени перехода в AFK
    private static final Map<UUID, Long> afkStartTime = new HashMap<>();

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Проверяем, что отправитель - игрок
        if (!(sender instanceof Player player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        // Проверяем разрешение
        if (!player.hasPermission("rpplugin.afk")) {
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.no_permission"));
            return true;
        }
        // When locked, the method returns with no message of its own.
        if (LockChecker.isLocked(player, "/afk")) {
            return true;
        }
        // Проверяем кулдаун
        if (CooldownManager.getInstance().isOnCooldown(player, "afk", COOLDOWN_SECONDS)) {
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "afk");
            java.util.Map<String, String> placeholders = new java.util.HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        boolean isAfk = isAfk(player);

        if (isAfk) {
            // Игрок становится не AFK
            removeAfk(player);
            player.sendMessage(LanguageManager.getInstance().getMessage("afk.off"));
        } else {
            // Игрок становится AFK
            String reason = args.length > 0 ? String.join(" ", args) : LanguageManager.getInstance().getMessage("afk.default_reason");
            setAfk(player, reason);
            java.util.Map<String, String> placeholders = new java.util.HashMap<>();
            placeholders.put("reason", reason);
            player.sendMessage(LanguageManager.getInstance().getMessage("afk.info", placeholders));
        }

        return true;
    }

    /**
     * Проверяет, находится ли игрок в AFK режиме
     */
    public static boolean isAfk(Player player) {
        // The containsKey check stops get from returning null, which would fail when unboxed.
        return afkPlayers.containsKey(player.getUniqueId()) && afkPlayers.get(player.getUniqueId());
    }

    /**
     * Получает причину AFK для игрока
     */
    public static String getAfkReason(Player player) {
        // A player who is not AFK gets the localized default reason, not null.
        return afkReasons.getOrDefault(player.getUniqueId(), LanguageManager.getInstance().getMessage("afk.default_reason"));
    }

    /**
     * Получает время начала AFK
     */
    public static long getAfkTime(Player player) {
        // A missing entry falls back to the current time, so an elapsed time computed from it
        // comes out as zero.
        return afkStartTime.getOrDefault(player.getUniqueId(), System.currentTimeMillis());
    }

    /**
     * Устанавливает игрока в AFK режим
     */
    public static void setAfk(Player player, String reason) {
        UUID uuid = player.getUniqueId();
        afkPlayers.put(uuid, true);
        afkReasons.put(uuid, reason);
        afkStartTime.put(uuid, System.currentTimeMillis());

        // Устанавливаем префикс [AFK] в ник
        player.setPlayerListName(ChatColor.GRAY + "[AFK] " + ChatColor.WHITE + player.getName());
        java.util.Map<String, String> placeholders = new java.util.HashMap<>();
        placeholders.put("player", player.getName());
        placeholders.put("reason", reason);
        String message = LanguageManager.getInstance().getMessage("afk.on_broadcast", placeholders);
        Bukkit.broadcastMessage(message);
    }

    /**
     * Убирает игрока из AFK режима
     */
    public static void removeAfk(Player player) {
        UUID uuid = player.getUniqueId();
        // A player who is not AFK is left alone, and no broadcast is sent.
        if (afkPlayers.containsKey(uuid) && afkPlayers.get(uuid)) {
            afkPlayers.remove(uuid);
            afkReasons.remove(uuid);
            // A missing start time gives zero elapsed, and integer division truncates, so 90500 ms
            // becomes 90 seconds.
            long afkDuration = System.currentTimeMillis() - afkStartTime.getOrDefault(uuid, System.currentTimeMillis());
            afkDuration /= 1000; // Конвертируем в секунды
            afkStartTime.remove(uuid);

            // Убираем префикс [AFK] из ника
            player.setPlayerListName(ChatColor.WHITE + player.getName());
            String durationStr = formatDuration(afkDuration);
            java.util.Map<String, String> placeholders = new java.util.HashMap<>();
            placeholders.put("player", player.getName());
            placeholders.put("duration", String.valueOf(durationStr));
            String message = LanguageManager.getInstance().getMessage("afk.off_broadcast", placeholders);
            Bukkit.broadcastMessage(message);
        }
    }

    /**
     * Форматирует продолжительность AFK в читаемом виде
     */
    private static String formatDuration(long seconds) {
        // Shows only the largest whole unit, truncated: 45 gives "45 сек", 90 gives "1 мин", 7199
        // gives "1 ч", and 90000 gives "1 д".
        if (seconds < 60) {
            return seconds + " сек";
        } else if (seconds < 3600) {
            long minutes = seconds / 60;
            return minutes + " мин";
        } else if (seconds < 86400) {
            long hours = seconds / 3600;
            return hours + " ч";
        } else {
            long days = seconds / 86400;
            return days + " д";
        }
    }
}
