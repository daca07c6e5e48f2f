package zenvarix.org.myFirstPlugin.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Кэш для GEO-информации
 */
public class GeoCache {

    private static GeoCache instance;
    /**
     * Keyed by the IP string exactly as given, so differently written forms of one address are
     * separate entries.
     */
    private final Map<String, CachedGeoData> cache = new ConcurrentHashMap<>();
    /**
     * 86,400,000 ms is 24 hours.
     */
    private static final long CACHE_DURATION = 86400000; // 24 часа

    private static class CachedGeoData {
        String data;
        long timestamp;

        CachedGeoData(String data, long timestamp) {
            this.data = data;
            this.timestamp = timestamp;
        }
    }

    private GeoCache() {}

    public static GeoCache getInstance() {
        if (instance == null) {
            instance = new GeoCache();
        }
        return instance;
    }

    /**
     * Получает GEO-данные из кэша
     * @param ip IP адрес
     * @return GEO-данные или null
     */
    public String get(String ip) {
        CachedGeoData data = cache.get(ip);
        // Expired entries read as null but stay in the map until overwritten or cleared.
        if (data != null && System.currentTimeMillis() - data.timestamp < CACHE_DURATION) {
            return data.data;
        }
        return null;
    }

    /**
     * Сохраняет GEO-данные в кэш
     * @param ip IP адрес
     * @param geoInfo GEO-данные
     */
    public void put(String ip, String geoInfo) {
        // Overwriting restarts the 24-hour window. A stored null reads back the same as a miss.
        cache.put(ip, new CachedGeoData(geoInfo, System.currentTimeMillis()));
    }

    /**
     * Очищает кэш
     */
    public void clear() {
        cache.clear();
    }

    /**
     * Получает размер кэша
     */
    public int size() {
        // Includes expired entries that have not been overwritten.
        return cache.size();
    }
}
