/*
 * Keeps, for each player UUID, the set of UUIDs that player ignores, in a concurrent map loaded
 * from ignores.json when the single instance is built. Each change goes through a method that
 * edits the map and then rewrites the whole file, so disk matches memory after the call. A
 * repeating scheduler task drops players who have not played within MAX_IGNORE_AGE_DAYS, both as
 * ignorers and as targets. Building the instance schedules through RPPlugin.getInstance(), so the
 * plugin instance must exist first.
 */
package zenvarix.org.myFirstPlugin.utils;

import com.google.gson.Gson;

import zenvarix.org.myFirstPlugin.RPPlugin;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;

public class IgnoreStorage {

    private static IgnoreStorage instance;
    /**
     * Values are concurrent key sets so the scheduled cleanup and command code can both iterate
     * and edit them; no set is kept empty, since removal and cleanup drop keys whose set empties.
     */
    private final Map<UUID, Set<UUID>> ignoreMap = new ConcurrentHashMap<>();
    private final File ignoreFile;
    /**
     * Scheduler ticks: 72000 is one hour at the nominal 20 ticks per second, used as both the
     * first delay and the period.
     */
    private static final long CLEANUP_INTERVAL = 72000L;
    private static final int MAX_IGNORE_AGE_DAYS = 30;

    private IgnoreStorage() {
        File dataFolder = new File("plugins/RpCplugin");
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
        this.ignoreFile = new File(dataFolder, "ignores.json");
        loadIgnores();
        startAutoCleanup();
    }

    public static IgnoreStorage getInstance() {
        if (instance == null) {
            instance = new IgnoreStorage();
        }
        return instance;
    }

    // ============ ОСНОВНЫЕ МЕТОДЫ ============

    public void addIgnore(UUID who, UUID whom) {
        ignoreMap.computeIfAbsent(who, k -> ConcurrentHashMap.newKeySet()).add(whom);
        saveIgnores();
    }

    public void removeIgnore(UUID who, UUID whom) {
        Set<UUID> ignores = ignoreMap.get(who);
        if (ignores != null) {
            ignores.remove(whom);
            // Dropping the emptied set keeps getIgnoreCount at zero and the saved JSON free of
            // empty entries.
            if (ignores.isEmpty()) {
                ignoreMap.remove(who);
            }
            saveIgnores();
        }
    }

    public boolean isIgnored(UUID who, UUID whom) {
        Set<UUID> ignores = ignoreMap.get(who);
        return ignores != null && ignores.contains(whom);
    }

    public Set<UUID> getIgnores(UUID who) {
        // Returns the stored set itself, not a copy, or an immutable empty set when the player has
        // no entry.
        return ignoreMap.getOrDefault(who, Collections.emptySet());
    }

    public int getIgnoreCount(UUID who) {
        Set<UUID> ignores = ignoreMap.get(who);
        return ignores == null ? 0 : ignores.size();
    }

    public void clear() {
        ignoreMap.clear();
        saveIgnores();
    }

    // ============ ЗАГРУЗКА И СОХРАНЕНИЕ ============

    private void loadIgnores() {
        if (!ignoreFile.exists()) return;

        try (FileReader reader = new FileReader(ignoreFile)) {
            Gson gson = new Gson();
            Map<String, List<String>> loaded = gson.fromJson(reader, Map.class);

            // A missing file or a JSON null leaves the map empty; any other read or parse failure
            // is printed and keeps the entries added before it.
            if (loaded == null) return;

            for (Map.Entry<String, List<String>> entry : loaded.entrySet()) {
                try {
                    // An unparsable key skips that player's whole entry, while an unparsable value
                    // drops only that one UUID; a player left with no valid targets is not stored.
                    UUID playerUUID = UUID.fromString(entry.getKey());
                    Set<UUID> ignores = ConcurrentHashMap.newKeySet();

                    for (String uuidStr : entry.getValue()) {
                        try {
                            ignores.add(UUID.fromString(uuidStr));
                        } catch (IllegalArgumentException e) {
                            // игнорируем битые UUID
                        }
                    }

                    if (!ignores.isEmpty()) {
                        ignoreMap.put(playerUUID, ignores);
                    }
                } catch (IllegalArgumentException e) {
                    // игнорируем битые UUID
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveIgnores() {
        try (FileWriter writer = new FileWriter(ignoreFile)) {
            // Converts to string keys and string lists so Gson writes the same object-of-arrays
            // shape loadIgnores reads; FileWriter truncates the old file first.
            Map<String, List<String>> toSave = new HashMap<>();

            for (Map.Entry<UUID, Set<UUID>> entry : ignoreMap.entrySet()) {
                List<String> list = entry.getValue().stream()
                        .map(UUID::toString)
                        .collect(Collectors.toList());
                toSave.put(entry.getKey().toString(), list);
            }

            Gson gson = new Gson();
            gson.toJson(toSave, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ============ АВТО-ОЧИСТКА ============

    private void cleanOldIgnores() {
        // The L suffixes keep the product a long: 30 * 86,400,000 = 2,592,000,000 ms, which is
        // beyond the int range.
        long cutoffTime = System.currentTimeMillis() - (MAX_IGNORE_AGE_DAYS * 24L * 60L * 60L * 1000L);

        Set<UUID> activePlayers = Arrays.stream(Bukkit.getOfflinePlayers())
                .filter(p -> p.getLastPlayed() > cutoffTime)
                .map(p -> p.getUniqueId())
                .collect(Collectors.toSet());

        // Order matters: inactive ignorers go first, then inactive targets from each remaining
        // set, and only then the sets that pass emptied.
        ignoreMap.keySet().removeIf(uuid -> !activePlayers.contains(uuid));

        for (Set<UUID> ignores : ignoreMap.values()) {
            ignores.removeIf(uuid -> !activePlayers.contains(uuid));
        }

        ignoreMap.entrySet().removeIf(entry -> entry.getValue().isEmpty());
        saveIgnores();
    }

    private void startAutoCleanup() {
        Bukkit.getScheduler().runTaskTimer(RPPlugin.getInstance(), this::cleanOldIgnores, CLEANUP_INTERVAL, CLEANUP_INTERVAL);
    }
}
