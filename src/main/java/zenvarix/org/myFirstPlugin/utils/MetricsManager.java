/*
 * Starts bStats for the plugin and registers custom pie charts for command count, server version,
 * language and four feature toggles. The chart lambdas are Callables that bStats runs each time it
 * gathers data, so they read the config and command table as they are then, not at startup.
 * initMetrics builds the single instance only once, so repeated calls register no duplicate
 * charts.
 */
package zenvarix.org.myFirstPlugin.utils;

import zenvarix.org.myFirstPlugin.RPPlugin;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;
import org.bukkit.Bukkit;

public class MetricsManager {

    private static MetricsManager instance;
    private Metrics metrics;
    // bStats plugin id
    private final int PLUGIN_ID = 0;

    private MetricsManager() {
        init();
    }

    public static void initMetrics() {
        if (instance == null) {
            instance = new MetricsManager();
        }
    }

    private void init() {
        // The Metrics object has to exist before any chart is added to it, so it is created first.
        metrics = new Metrics(RPPlugin.getInstance(), PLUGIN_ID);
        addCommandCountChart();
        addServerVersionChart();
        addLanguageChart();
        addFeaturesChart();
        RPPlugin.getInstance().getLogger().info("📊 bStats метрики запущены! ID: " + PLUGIN_ID);
    }

    private void addCommandCountChart() {
        metrics.addCustomChart(new SimplePie("total_commands", () -> {
            int count = 0;
            // Counts how many of these 32 names resolve through getCommand; if every one is
            // registered the pie value is "32".
            String[] commands = {"random", "me", "try", "coin", "rps", "8ball", "cube", "afk", "stream", "video",
                    "ban", "unban", "mute", "unmute", "banlist", "toponline", "rp", "rpadmin", "geolocate",
                    "statistics", "colors", "tell", "coordinates", "ignore", "mail", "logs", "kick",
                    "broadcast", "clearchat", "ping", "bossbar", "helpchat"};
            for (String cmd : commands) {
                if (RPPlugin.getInstance().getCommand(cmd) != null) count++;
            }
            return String.valueOf(count);
        }));
    }

    private void addServerVersionChart() {
        metrics.addCustomChart(new SimplePie("server_version", () -> {
            String version = Bukkit.getVersion();
            // Checked newest first and returning the first substring match; a version string
            // containing none of these gives "other".
            if (version.contains("1.21")) return "1.21";
            if (version.contains("1.20")) return "1.20";
            if (version.contains("1.19")) return "1.19";
            if (version.contains("1.18")) return "1.18";
            if (version.contains("1.17")) return "1.17";
            if (version.contains("1.16")) return "1.16";
            return "other";
        }));
    }

    private void addLanguageChart() {
        metrics.addCustomChart(new SimplePie("language", () -> {
            // Falls back to "ru" when the key is absent.
            return RPPlugin.getInstance().getConfig().getString("language", "ru");
        }));
    }

    private void addFeaturesChart() {
        metrics.addCustomChart(new SimplePie("geolocate_enabled", () -> {
            // Each toggle reports "true" or "false", defaulting to true when its key is missing.
            return String.valueOf(RPPlugin.getInstance().getConfig().getBoolean("geolocate-enabled", true));
        }));
        metrics.addCustomChart(new SimplePie("color_chat", () -> {
            return String.valueOf(RPPlugin.getInstance().getConfig().getBoolean("color-chat", true));
        }));
        metrics.addCustomChart(new SimplePie("profanity_filter", () -> {
            return String.valueOf(RPPlugin.getInstance().getConfig().getBoolean("profanity-filter.enabled", true));
        }));
        metrics.addCustomChart(new SimplePie("anti_spam", () -> {
            return String.valueOf(RPPlugin.getInstance().getConfig().getBoolean("anti-spam.enabled", true));
        }));
    }
}
