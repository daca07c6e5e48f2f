/*
 * Keeps each muted player's mute end time (epoch milliseconds) and reason in two concurrent maps
 * keyed by UUID, and mirrors them to a JSON array in mutes.json. Construction creates the folder,
 * restores unexpired entries and starts a repeating task that lifts expired mutes. Expiry is also
 * checked lazily in isMuted, and every change rewrites the whole file through saveMutes. The first
 * getInstance call needs RPPlugin's instance to be available because the constructor schedules the
 * timer; shutdown cancels that timer.
 */
package zenvarix.org.myFirstPlugin.utils;

import zenvarix.org.myFirstPlugin.RPPlugin;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class MuteManager {
    private static MuteManager instance;
    /**
     * Value is an absolute end time in epoch milliseconds; muteReasons uses the same keys, and
     * every removal path clears both maps together.
     */
    private final Map<UUID, Long> mutedPlayers;
    private final Map<UUID, String> muteReasons;
    private final File muteFile;
    /**
     * -1 means no timer is scheduled; shutdown checks this and resets it after cancelling.
     */
    private int taskId = -1;

    private MuteManager() {
        this.mutedPlayers = new ConcurrentHashMap<>();
        this.muteReasons = new ConcurrentHashMap<>();

        // The path is relative, so it resolves against the server process's working directory.
        File dataFolder = new File("plugins/RPCplugin");
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
        this.muteFile = new File(dataFolder, "mutes.json");

        // Loading comes before scheduling so the timer's first run already sees the restored
        // entries.
        loadMutes();
        startAutoUnmuteTask();
    }

    /**
     * Lazy and unsynchronized; the first call builds the instance, which reads the file and
     * schedules the timer.
     */
    public static MuteManager getInstance() {
        if (instance == null) {
            instance = new MuteManager();
        }
        return instance;
    }

    private void startAutoUnmuteTask() {
        // Runs on the main thread every 20 * 20 = 400 ticks (20 seconds at 20 ticks per second),
        // starting at once; expired keys are collected first and removed afterwards.
        taskId = Bukkit.getScheduler().runTaskTimer(RPPlugin.getInstance(), () -> {
            try {
                long currentTime = System.currentTimeMillis();
                List<UUID> toUnmute = new ArrayList<>();

                for (Map.Entry<UUID, Long> entry : mutedPlayers.entrySet()) {
                    // Reaching the end time counts as expired, e.g. endTime 5000 at currentTime
                    // 5000 is lifted here.
                    if (currentTime >= entry.getValue()) {
                        toUnmute.add(entry.getKey());
                    }
                }

                for (UUID uuid : toUnmute) {
                    Player player = Bukkit.getPlayer(uuid);
                    // Online players go through unmute, which saves on each call, and get a
                    // notice; offline players are dropped from the maps directly and covered by
                    // the single save below.
                    if (player != null && player.isOnline()) {
                        unmute(player);
                        player.sendMessage("§a✅ Ваш мут истёк! Вы снова можете писать в чат.");
                    } else {
                        mutedPlayers.remove(uuid);
                        muteReasons.remove(uuid);
                    }
                }

                // The file is written only when at least one entry was removed.
                if (!toUnmute.isEmpty()) {
                    saveMutes();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 0L, 20 * 20).getTaskId();
    }

    public void shutdown() {
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
            taskId = -1;
        }
    }

    private void loadMutes() {
        if (!muteFile.exists()) return;

        // An unreadable file or an entry that fails a cast or UUID parse ends the loop; entries
        // already added stay loaded.
        try (FileReader reader = new FileReader(muteFile)) {
            JSONParser parser = new JSONParser();
            JSONArray jsonArray = (JSONArray) parser.parse(reader);

            for (Object obj : jsonArray) {
                JSONObject mute = (JSONObject) obj;
                UUID uuid = UUID.fromString((String) mute.get("uuid"));
                // json-simple parses whole numbers as Long, matching the long value saveMutes
                // writes.
                long endTime = (Long) mute.get("endTime");
                String reason = (String) mute.get("reason");

                // Entries already past their end time are skipped, so the next save leaves them
                // out of the file.
                if (endTime > System.currentTimeMillis()) {
                    mutedPlayers.put(uuid, endTime);
                    muteReasons.put(uuid, reason);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveMutes() {
        JSONArray jsonArray = new JSONArray();

        for (Map.Entry<UUID, Long> entry : mutedPlayers.entrySet()) {
            JSONObject mute = new JSONObject();
            mute.put("uuid", entry.getKey().toString());
            mute.put("endTime", entry.getValue());
            // A key with no reason is written with the same fixed default text that getMuteReason
            // returns.
            mute.put("reason", muteReasons.getOrDefault(entry.getKey(), "Не указана"));
            jsonArray.add(mute);
        }

        try (FileWriter writer = new FileWriter(muteFile)) {
            writer.write(jsonArray.toJSONString());
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isMuted(Player player) {
        UUID uuid = player.getUniqueId();
        if (!mutedPlayers.containsKey(uuid)) return false;

        long endTime = mutedPlayers.get(uuid);
        // A strict comparison, so at exactly endTime the player still counts as muted here, though
        // the timer would lift it.
        if (System.currentTimeMillis() > endTime) {
            mutedPlayers.remove(uuid);
            muteReasons.remove(uuid);
            saveMutes();
            return false;
        }
        return true;
    }

    public void mute(Player player, long durationSeconds, String reason) {
        UUID uuid = player.getUniqueId();
        // For example, 600 seconds gives now + 600000 ms; muting again replaces the old end time
        // instead of extending it.
        long endTime = System.currentTimeMillis() + (durationSeconds * 1000);
        mutedPlayers.put(uuid, endTime);
        muteReasons.put(uuid, reason);
        saveMutes();
    }

    public void unmute(Player player) {
        UUID uuid = player.getUniqueId();
        mutedPlayers.remove(uuid);
        muteReasons.remove(uuid);
        saveMutes();
    }

    public long getRemainingTime(Player player) {
        UUID uuid = player.getUniqueId();
        if (!mutedPlayers.containsKey(uuid)) return 0;
        // Integer division truncates, e.g. 1999 ms left gives 1; an overdue entry gives a negative
        // value that Math.max turns into 0.
        long remaining = (mutedPlayers.get(uuid) - System.currentTimeMillis()) / 1000;
        return Math.max(remaining, 0);
    }

    public String getMuteReason(Player player) {
        return muteReasons.getOrDefault(player.getUniqueId(), "Не указана");
    }
}
