/*
 * Shared anti-spam state that rate-limits player messages and commands using per-player timestamps
 * kept in concurrent maps. Limits come from the plugin config through loadConfig. Each check
 * returns null to allow an action, or a red player-facing message to refuse it. checkSpam chains
 * the length, cooldown and per-minute checks in that order. A repeating scheduler task prunes
 * timestamps older than an hour.
 */
package zenvarix.org.myFirstPlugin.utils;

import zenvarix.org.myFirstPlugin.RPPlugin;

import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class AntiSpamManager {

    /**
     * The instance is created lazily on first getInstance. The constructor reads the config and
     * schedules the cleanup task, so the plugin instance must already be available.
     */
    private static AntiSpamManager instance;
    /**
     * Stores the time of the last accepted message per player, used by checkCooldown.
     */
    private final Map<UUID, Long> lastMessageTime = new ConcurrentHashMap<>();
    /**
     * Holds each player's accepted-message times, oldest first, used for the sliding one-minute
     * window.
     */
    private final Map<UUID, LinkedList<Long>> messageHistory = new ConcurrentHashMap<>();
    /**
     * Maps each player to per-command last-use times, so every command name has its own cooldown.
     */
    private final Map<UUID, Map<String, Long>> lastCommandTime = new ConcurrentHashMap<>();

    private boolean enabled;
    private int maxMessageLength;
    private int maxUrlLength;
    private int cooldownSeconds;
    private int maxMessagesPerMinute;
    private int commandCooldownSeconds;

    private AntiSpamManager() {
        loadConfig();
        startCleanupTask();
    }

    public static AntiSpamManager getInstance() {
        if (instance == null) {
            instance = new AntiSpamManager();
        }
        return instance;
    }

    /**
     * This can be called again to pick up edited config values. The defaults apply when a key is
     * absent.
     */
    public void loadConfig() {
        enabled = RPPlugin.getInstance().getConfig().getBoolean("anti-spam.enabled", true);
        maxMessageLength = RPPlugin.getInstance().getConfig().getInt("anti-spam.max-message-length", 150);
        maxUrlLength = RPPlugin.getInstance().getConfig().getInt("anti-spam.max-url-length", 100);
        cooldownSeconds = RPPlugin.getInstance().getConfig().getInt("anti-spam.cooldown-seconds", 3);
        maxMessagesPerMinute = RPPlugin.getInstance().getConfig().getInt("anti-spam.max-messages-per-minute", 10);
        commandCooldownSeconds = RPPlugin.getInstance().getConfig().getInt("anti-spam.command-cooldown-seconds", 1);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns null when allowed, and records the time only then. A refused attempt leaves the
     * stored time alone, so retrying early never extends the wait.
     */
    public String checkCommandSpam(Player player, String commandName) {
        if (!enabled) return null;

        if (player.hasPermission("rpplugin.bypass.antispam")) return null;

        UUID uuid = player.getUniqueId();
        long currentTime = System.currentTimeMillis();

        Map<String, Long> userCommands = lastCommandTime.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>());

        if (userCommands.containsKey(commandName)) {
            // For example, with the default 1 s cooldown and 400 ms elapsed, timeLeft is 600.
            // 600/1000 is 0, plus 1 gives "1" second. Rounding up avoids ever showing 0.
            long timeLeft = (userCommands.get(commandName) + commandCooldownSeconds * 1000L) - currentTime;
            if (timeLeft > 0) {
                int secondsLeft = (int) (timeLeft / 1000) + 1;
                return "§c⏳ Подожди " + secondsLeft + " секунд перед использованием этой команды!";
            }
        }

        userCommands.put(commandName, currentTime);
        return null;
    }

    public String checkMessageLength(String message) {
        if (message.length() > maxMessageLength) {
            return "§c⚠️ Сообщение слишком длинное! Максимум " + maxMessageLength + " символов.";
        }
        return null;
    }

    public String checkUrlLength(String url) {
        if (url.length() > maxUrlLength) {
            return "§c⚠️ Ссылка слишком длинная! Максимум " + maxUrlLength + " символов.";
        }
        return null;
    }

    public String checkCooldown(Player player) {
        UUID uuid = player.getUniqueId();
        long currentTime = System.currentTimeMillis();

        if (lastMessageTime.containsKey(uuid)) {
            long timeLeft = (lastMessageTime.get(uuid) + cooldownSeconds * 1000L) - currentTime;
            if (timeLeft > 0) {
                int secondsLeft = (int) (timeLeft / 1000) + 1;
                return "§c⏳ Подожди " + secondsLeft + " секунд перед следующим сообщением!";
            }
        }

        // The time is recorded only on success. Each accepted message restarts the cooldown
        // window.
        lastMessageTime.put(uuid, currentTime);
        return null;
    }

    /**
     * Implements a sliding window: it drops timestamps older than 60 s from the front, then
     * refuses if the window still holds maxMessagesPerMinute entries. With the default 10, an 11th
     * message within 60 s is refused and not recorded.
     */
    public String checkMessageLimit(Player player) {
        UUID uuid = player.getUniqueId();
        long currentTime = System.currentTimeMillis();
        long oneMinuteAgo = currentTime - 60000;

        // A new list is only stored after a message is accepted, so refusals never create entries.
        LinkedList<Long> history = messageHistory.getOrDefault(uuid, new LinkedList<>());

        // Timestamps are appended in increasing order, so stale ones are always at the head.
        while (!history.isEmpty() && history.getFirst() < oneMinuteAgo) {
            history.removeFirst();
        }

        if (history.size() >= maxMessagesPerMinute) {
            return "§c⚠️ Слишком много сообщений! Подожди немного.";
        }

        history.add(currentTime);
        messageHistory.put(uuid, history);
        return null;
    }

    public String checkSpam(Player player, String message) {
        if (!enabled) return null;
        if (player.hasPermission("rpplugin.bypass.antispam")) return null;

        // The length check comes first, so an overlong message is refused before it can consume
        // the cooldown or a slot in the minute history.
        String lengthCheck = checkMessageLength(message);
        if (lengthCheck != null) return lengthCheck;

        String cooldownCheck = checkCooldown(player);
        if (cooldownCheck != null) return cooldownCheck;

        String limitCheck = checkMessageLimit(player);
        if (limitCheck != null) return limitCheck;

        return null;
    }

    /**
     * Applies only the URL length limit when the feature is enabled.
     */
    public String checkUrlSpam(Player player, String url) {
        if (!enabled) return null;
        return checkUrlLength(url);
    }

    /**
     * Drops anything older than an hour, so memory stays bounded for players who have gone quiet.
     * Players then start fresh, with no entry.
     */
    private void cleanup() {
        long oneHourAgo = System.currentTimeMillis() - 3600000;
        lastMessageTime.entrySet().removeIf(entry -> entry.getValue() < oneHourAgo);
        // This trims old times inside each history and removes a player's entry once the history
        // is empty.
        messageHistory.entrySet().removeIf(entry -> {
            entry.getValue().removeIf(time -> time < oneHourAgo);
            return entry.getValue().isEmpty();
        });
        lastCommandTime.values().forEach(map ->
                map.entrySet().removeIf(entry -> entry.getValue() < oneHourAgo)
        );
        // Runs after the per-command pruning so that players whose every command expired are
        // removed entirely.
        lastCommandTime.entrySet().removeIf(entry -> entry.getValue().isEmpty());
    }

    private void startCleanupTask() {
        // The first run comes without delay, then every 36000 ticks, which is 30 minutes at the
        // nominal 20 ticks per second. It runs on the main server thread.
        Bukkit.getScheduler().runTaskTimer(RPPlugin.getInstance(), this::cleanup, 0L, 36000L);
    }
}
