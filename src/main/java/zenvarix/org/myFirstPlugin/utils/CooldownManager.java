package zenvarix.org.myFirstPlugin.utils;

import zenvarix.org.myFirstPlugin.RPPlugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Менеджер кулдаунов для команд
 */
public class CooldownManager {

    private static CooldownManager instance;
    /**
     * Key is "uuid:commandName". The value is the end time in ms, not the time of use.
     */
    private final Map<String, Long> cooldowns = new ConcurrentHashMap<>();

    private CooldownManager() {
        startCleanupTask();
    }

    public static CooldownManager getInstance() {
        if (instance == null) {
            instance = new CooldownManager();
        }
        return instance;
    }

    /**
     * Проверяет, находится ли игрок на кулдауне
     * @param player Игрок
     * @param commandName Имя команды
     * @param seconds Секунды кулдауна
     * @return true если на кулдауне
     */
    public boolean isOnCooldown(Player player, String commandName, int seconds) {
        // Both checks and starts: a false return means a new cooldown has just been set. With
        // seconds = 0 the end time equals now, so it never blocks.
        String key = player.getUniqueId() + ":" + commandName;
        long currentTime = System.currentTimeMillis();

        if (cooldowns.containsKey(key)) {
            long endTime = cooldowns.get(key);
            if (currentTime < endTime) {
                return true;
            }
            cooldowns.remove(key);
        }

        // Установка нового кулдауна
        cooldowns.put(key, currentTime + (seconds * 1000L));
        // The seconds value used is the one from the call that set the entry. Later calls with a
        // different value don't change a running cooldown.
        return false;
    }

    /**
     * Получает оставшееся время кулдауна
     * @param player Игрок
     * @param commandName Имя команды
     * @return Оставшееся время в секундах или 0
     */
    public int getRemainingCooldown(Player player, String commandName) {
        // Read-only apart from dropping an expired key. It never starts a cooldown.
        String key = player.getUniqueId() + ":" + commandName;
        long currentTime = System.currentTimeMillis();

        if (cooldowns.containsKey(key)) {
            long endTime = cooldowns.get(key);
            if (currentTime < endTime) {
                // Rounds up: 1500 ms left gives 2, 1 ms gives 1.
                return (int)((endTime - currentTime) / 1000) + 1;
            }
            cooldowns.remove(key);
        }
        return 0;
    }

    /**
     * Удаляет кулдаун для команды
     * @param player Игрок
     * @param commandName Имя команды
     */
    public void removeCooldown(Player player, String commandName) {
        String key = player.getUniqueId() + ":" + commandName;
        cooldowns.remove(key);
    }

    /**
     * Очищает все кулдауны
     */
    public void clearAll() {
        cooldowns.clear();
    }

    /**
     * Очищает старые кулдауны
     */
    public void cleanOldCooldowns() {
        long oneHourAgo = System.currentTimeMillis() - 3600000;
        // Only entries that ended over an hour ago are removed. Recently expired ones stay but
        // already read as not on cooldown.
        cooldowns.entrySet().removeIf(entry -> entry.getValue() < oneHourAgo);
    }

    private void startCleanupTask() {
        // Every 30 minutes (36000 ticks), starting immediately.
        Bukkit.getScheduler().runTaskTimer(RPPlugin.getInstance(), this::cleanOldCooldowns, 0L, 36000L);
    }
}
