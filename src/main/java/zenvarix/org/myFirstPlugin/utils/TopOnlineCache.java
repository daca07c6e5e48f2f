/*
 * Keeps the ten players with the most play time as name and formatted-time pairs, and rebuilds the
 * list on an async task once it is older than five minutes. getTop starts that refresh but returns
 * a copy of the current list right away, so the call that triggers a refresh gets the previous
 * result, which is empty on first use. The background task scans offline players up to a cap,
 * keeps the ten largest in a min-heap, sorts them and swaps the result in under the lock.
 */
package zenvarix.org.myFirstPlugin.utils;

import zenvarix.org.myFirstPlugin.RPPlugin;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;

public class TopOnlineCache {
    private static TopOnlineCache instance;
    private List<Map.Entry<String, String>> cachedTop;
    /**
     * 0 makes the first getTop call treat the cache as expired.
     */
    private long lastUpdate;
    private final long CACHE_DURATION = 5 * 60 * 1000;  // 5 минут

    // Лимит игроков для обработки
    private final int MAX_PLAYERS_TO_PROCESS = 1000;

    // Размер топа (фиксирован)
    private final int TOP_SIZE = 10;

    /**
     * Guards the swap of cachedTop and lastUpdate by the async task against the copy made in
     * getTop.
     */
    private final Object lock = new Object();

    private TopOnlineCache() {
        this.cachedTop = new ArrayList<>();
        this.lastUpdate = 0;
    }

    public static TopOnlineCache getInstance() {
        if (instance == null) {
            instance = new TopOnlineCache();
        }
        return instance;
    }

    public List<Map.Entry<String, String>> getTop() {
        if (isExpired()) {
            updateCache();
        }

        synchronized (lock) {
            // Callers get a copy, so changes they make never reach the cached list.
            return new ArrayList<>(cachedTop);
        }
    }

    public void forceUpdate() {
        updateCache();
    }

    private boolean isExpired() {
        return System.currentTimeMillis() - lastUpdate > CACHE_DURATION;
    }

    private void updateCache() {
        // Bukkit runs this off the main thread; the result becomes visible only when the lock
        // block at its end runs.
        Bukkit.getScheduler().runTaskAsynchronously(RPPlugin.getInstance(), () -> {
            // PriorityQueue для эффективного поиска топ-10 без сортировки всех
            Queue<Map.Entry<String, Integer>> topPlayers = new PriorityQueue<>(
                    TOP_SIZE + 1,
                    (a, b) -> Integer.compare(a.getValue(), b.getValue())
            );

            int processed = 0;
            boolean limitReached = false;

            for (OfflinePlayer offline : Bukkit.getOfflinePlayers()) {
                // Only players who have played before count toward the cap, so the scan stops
                // after 1000 of them and later players are never considered.
                if (processed >= MAX_PLAYERS_TO_PROCESS) {
                    limitReached = true;
                    break;
                }

                if (offline.hasPlayedBefore()) {
                    int ticks = offline.getStatistic(Statistic.PLAY_ONE_MINUTE);
                    // The statistic is counted in ticks, e.g. 72000 ticks / 20 / 60 gives 60
                    // minutes; under 1200 ticks gives 0 and the player is skipped.
                    int minutes = ticks / 20 / 60;

                    if (minutes > 0) {
                        String name = offline.getName();
                        if (name != null && !name.isEmpty()) {
                            topPlayers.offer(new AbstractMap.SimpleEntry<>(name, minutes));

                            // The heap's head holds the smallest value, so polling after the
                            // eleventh offer drops the current minimum and the heap keeps the ten
                            // largest seen.
                            if (topPlayers.size() > TOP_SIZE) {
                                topPlayers.poll();
                            }
                        }
                    }

                    processed++;
                }
            }

            // Heap iteration order is not sorted, so the entries are copied and sorted by minutes
            // in descending order.
            List<Map.Entry<String, Integer>> sorted = new ArrayList<>(topPlayers);
            sorted.sort((a, b) -> b.getValue().compareTo(a.getValue()));

            List<Map.Entry<String, String>> newTop = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : sorted) {
                String timeStr = TimeUtil.formatTimeMinutes(entry.getValue());
                newTop.add(new AbstractMap.SimpleEntry<>(entry.getKey(), timeStr));
            }

            if (limitReached) {
                RPPlugin.getInstance().getLogger().warning(
                        "[TopOnline] Обработано " + processed +
                                " игроков (лимит " + MAX_PLAYERS_TO_PROCESS + "). " +
                                "Топ может быть неполным."
                );
            }

            synchronized (lock) {
                this.cachedTop = newTop;
                this.lastUpdate = System.currentTimeMillis();
            }
        });
    }
}
