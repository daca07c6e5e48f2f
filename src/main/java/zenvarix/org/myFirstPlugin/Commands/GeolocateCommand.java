/*
 * Looks up the approximate location of a player's connection address and shows it to the command
 * user. Checks run in order: a config switch, permission, a player sender, lock state, an hourly
 * request quota and the cooldown. The target is then resolved, defaulting to the sender when no
 * name is given, and the lookup is logged. A cached result is shown at once. Otherwise the HTTP
 * request and JSON parsing run in an async task, and the formatted text is passed back to the main
 * thread for sending. Loopback and private-range addresses are answered locally, with no request.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.CooldownManager;
import zenvarix.org.myFirstPlugin.utils.GeoCache;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.LockChecker;
import zenvarix.org.myFirstPlugin.utils.ModerationLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GeolocateCommand implements CommandExecutor {

    /**
     * Read once at construction; a later config change does not reach this instance.
     */
    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("geolocate");
    /**
     * Fixed per player and per window, and also shown to the player in the limit message.
     */
    private final int MAX_REQUESTS_PER_HOUR = 30;
    /**
     * Each player's count lives in a one-element array, so it can be incremented in place without
     * another put; keyed by UUID alongside lastResetTime.
     */
    private final Map<UUID, int[]> requestCounts = new ConcurrentHashMap<>();
    /**
     * Start of each player's current one-hour window; an entry is only cleared when that player
     * next runs the command.
     */
    private final Map<UUID, Long> lastResetTime = new ConcurrentHashMap<>();

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Defaults to enabled when the key is missing.
        if (!RPPlugin.getInstance().getConfig().getBoolean("geolocate-enabled", true)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("geolocate.disabled"));
            return true;
        }

        if (!sender.hasPermission("rpplugin.geolocate")) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.no_permission"));
            return true;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        if (LockChecker.isLocked(player, "/geolocate")) {
            return true;
        }

        // The quota is counted before the cooldown check, so an attempt refused for cooldown still
        // uses one of the hour's requests. Cache hits and unknown target names count as well.
        if (!checkRequestLimit(player)) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("limit", String.valueOf(MAX_REQUESTS_PER_HOUR));
            player.sendMessage(LanguageManager.getInstance().getMessage("geolocate.limit_exceeded", placeholders));
            return true;
        }

        if (CooldownManager.getInstance().isOnCooldown(player, "geolocate", COOLDOWN_SECONDS)) {
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "geolocate");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        Player target;
        String ip;

        // Bukkit.getPlayer only matches online players, so an offline name reports not found.
        if (args.length > 0) {
            target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("player", args[0]);
                player.sendMessage(LanguageManager.getInstance().getMessage("geolocate.not_found", placeholders));
                return true;
            }
        } else {
            target = player;
        }

        // getAddress can return null; then the no-IP message below is sent, and nothing is logged
        // or cached.
        if (target.getAddress() != null) {
            ip = target.getAddress().getAddress().getHostAddress();
            // Logged before the cache check, so lookups served from cache are logged too.
            ModerationLogger.getInstance().logGeoLookup(player, target, ip);

            // target and ip are assigned in more than one place. Copying them into
            // single-assignment locals lets the lambdas below capture them.
            Player targetPlayer = target;
            Player senderPlayer = player;
            String finalIp = ip;

            String cachedGeoInfo = GeoCache.getInstance().get(finalIp);
            if (cachedGeoInfo != null) {
                player.sendMessage(LanguageManager.getInstance().getMessage("geolocate.cache"));
                sendGeoInfo(senderPlayer, targetPlayer, cachedGeoInfo);
                return true;
            }

            player.sendMessage(LanguageManager.getInstance().getMessage("geolocate.loading"));

            // Запрос выполняется асинхронно, ответ отправляется в основном потоке
            Bukkit.getScheduler().runTaskAsynchronously(RPPlugin.getInstance(), () -> {
                // Runs off the main thread, because getGeoInfo blocks on the network for up to its
                // connect and read timeouts.
                String geoInfo = getGeoInfo(finalIp);

                // Ошибки не кэшируем
                if (!geoInfo.contains("\u274c")) {
                    // Any text containing that character is left out of the cache, whatever its
                    // source. Other results, such as a successful lookup, are stored under the
                    // address.
                    GeoCache.getInstance().put(finalIp, geoInfo);
                }

                // The reply is scheduled back onto the main server thread before any Player
                // message is sent.
                Bukkit.getScheduler().runTask(RPPlugin.getInstance(), () -> {
                    sendGeoInfo(senderPlayer, targetPlayer, geoInfo);
                });
            });

            return true;
        }

        player.sendMessage(LanguageManager.getInstance().getMessage("geolocate.no_ip"));
        return true;
    }

    // Не более MAX_REQUESTS_PER_HOUR запросов в час на игрока
    private boolean checkRequestLimit(Player player) {
        // This is a fixed window per player. The first call opens it with a count of 1, and later
        // calls add one until the count reaches 30. After that, calls are refused until an hour
        // has passed since the window opened; both maps are then cleared, and the next call starts
        // again at 1. Example: 30 calls within the first 20 minutes fill the quota, a call at
        // minute 59 is refused, and one at minute 60 starts a new window.
        UUID uuid = player.getUniqueId();
        long currentTime = System.currentTimeMillis();
        long oneHour = 3600000;

        if (lastResetTime.containsKey(uuid)) {
            long lastReset = lastResetTime.get(uuid);
            if (currentTime - lastReset >= oneHour) {
                requestCounts.remove(uuid);
                lastResetTime.remove(uuid);
            }
        }

        int[] counts = requestCounts.get(uuid);
        if (counts == null) {
            counts = new int[]{1};
            requestCounts.put(uuid, counts);
            lastResetTime.put(uuid, currentTime);
            return true;
        }

        // Refused calls do not increase the count.
        if (counts[0] >= MAX_REQUESTS_PER_HOUR) {
            return false;
        }

        counts[0]++;
        return true;
    }

    /**
     * Frames the lookup text between dividers, with a title naming the target and a closing
     * warning line. geoInfo may hold several newline-separated lines and is sent as one message.
     */
    private void sendGeoInfo(Player sender, Player target, String geoInfo) {
        String topLine = ChatColor.GOLD + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", target.getName());

        sender.sendMessage(topLine);
        sender.sendMessage(LanguageManager.getInstance().getMessage("geolocate.title", placeholders));
        sender.sendMessage(topLine);
        sender.sendMessage(geoInfo);
        sender.sendMessage(topLine);
        sender.sendMessage(LanguageManager.getInstance().getMessage("geolocate.warning"));
    }

    // Частный диапазон 172.16.0.0 - 172.31.255.255
    private boolean isPrivate172(String ip) {
        if (!ip.startsWith("172.")) {
            return false;
        }
        String[] parts = ip.split("\\.");
        if (parts.length < 2) {
            return false;
        }
        try {
            int second = Integer.parseInt(parts[1]);
            return second >= 16 && second <= 31;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private String getGeoInfo(String ip) {
        // Matched as text prefixes of the address string. An IPv6 form such as ::1 matches none of
        // them and goes to the remote service.
        if (ip.startsWith("127.") || ip.equals("localhost") || ip.startsWith("192.168.") || ip.startsWith("10.") || isPrivate172(ip)) {
            return LanguageManager.getInstance().getMessage("geolocate.local_ip");
        }

        try {
            // The base comes from config, with a default; the address and a field list are
            // appended, and those fields are the ones read below.
            String urlString = RPPlugin.getInstance().getConfig().getString("geolocate-url", "http://ip-api.com/json/") + ip + "?fields=status,country,regionName,city,timezone,proxy,hosting,query";
            URL url = new URL(urlString);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Five-second limits on connecting and on reading bound how long the async task waits.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            // getInputStream throws on an HTTP error status, which lands in the catch and returns
            // the error text.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;

            // Lines are joined with no separator, which leaves the JSON intact.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();

            JSONParser parser = new JSONParser();
            JSONObject json = (JSONObject) parser.parse(response.toString());

            String status = (String) json.get("status");
            // The service reports a failed lookup through the status field, not through an HTTP
            // error.
            if (!"success".equals(status)) {
                return LanguageManager.getInstance().getMessage("geolocate.error");
            }

            String country = (String) json.get("country");
            String region = (String) json.get("regionName");
            String city = (String) json.get("city");
            String timezone = (String) json.get("timezone");
            // A missing boolean field makes this unboxing throw, ending in the catch.
            boolean proxy = (Boolean) json.get("proxy");
            boolean hosting = (Boolean) json.get("hosting");
            String query = (String) json.get("query");

            StringBuilder result = new StringBuilder();
            // Map.of rejects null values, so a missing text field also ends in the catch instead
            // of printing null.
            result.append(LanguageManager.getInstance().getMessage("geolocate.country", Map.of("country", country))).append("\n");
            result.append(LanguageManager.getInstance().getMessage("geolocate.region", Map.of("region", region))).append("\n");
            result.append(LanguageManager.getInstance().getMessage("geolocate.city", Map.of("city", city))).append("\n");
            result.append(LanguageManager.getInstance().getMessage("geolocate.timezone", Map.of("timezone", timezone))).append("\n");
            // Yes and no are fixed Russian words here, not values from the language file.
            result.append(LanguageManager.getInstance().getMessage("geolocate.proxy", Map.of("proxy", proxy ? "Да" : "Нет"))).append("\n");
            result.append(LanguageManager.getInstance().getMessage("geolocate.hosting", Map.of("hosting", hosting ? "Да" : "Нет"))).append("\n");
            result.append(LanguageManager.getInstance().getMessage("geolocate.ip", Map.of("ip", query)));

            return result.toString();

        } catch (Exception e) {
            // Any failure (network, parse or cast) prints a stack trace and returns the localized
            // error text.
            e.printStackTrace();
            return LanguageManager.getInstance().getMessage("geolocate.error");
        }
    }
}
