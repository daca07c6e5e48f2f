/*
 * Tests /geolocate against a local `HttpServer` from `GeoService`, started on port 0 and wired in
 * by pointing geolocate-url at its real port. Targets join from chosen addresses. The test runs
 * through a found location, a failed lookup, a local-network address, a cache hit after the server
 * stops, a cache clear with /rpadmin geoclear, and the disabled switch. Replies arrive after a
 * delay, so most lookups are followed by a wait before output is read. The original URL and switch
 * are saved first and restored in finally, together with stopping the server.
 */
package zenvarix.org.myFirstPlugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.GeoService;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;

/**
 * /geolocate against the stand-in geolocation service on a free loopback port. Each lookup has a
 * fresh op caller (the command is player-only and has a 10 s cooldown); targets join from the
 * addresses under test.
 */
class GeolocateTest extends ServerTest {

    private static String msg(String key) {
        return LanguageManager.getInstance().getMessage(key);
    }

    private static String msg(String key, String name, String value) {
        return LanguageManager.getInstance().getMessage(key, Map.of(name, value));
    }

    @Test
    void locatesCachesAndFails() throws Exception {
        FileConfiguration config = RPPlugin.getInstance().getConfig();
        // Both settings are read before any change so finally can restore them.
        String url = config.getString("geolocate-url");
        boolean enabled = config.getBoolean("geolocate-enabled");
        // Port 0 lets the system choose a free port; `getAddress().getPort()` then gives the one
        // actually bound.
        HttpServer service = GeoService.start(0);
        config.set("geolocate-url", "http://127.0.0.1:" + service.getAddress().getPort() + "/json/");
        // The second word of "join" sets the address each target connects from: one with a known
        // location, one the service cannot place, and one on a private network.
        run("join GeUk 81.2.69.10", "join GeNone 1.2.3.4", "join GeLan 192.168.1.5");
        for (String caller : new String[] {"GeA", "GeB", "GeC", "GeD", "GeE", "GeF"}) {
            run("join " + caller, "op " + caller);
        }
        try {
            // The "wait 1" gives the reply time to come back before the output is returned.
            String out = run("GeA: /geolocate GeUk", "wait 1");
            assertTrue(out.contains(msg("geolocate.loading")), out);
            assertTrue(out.contains(msg("geolocate.country", "country", "United Kingdom")), out);
            assertTrue(out.contains(msg("geolocate.city", "city", "London")), out);
            assertTrue(out.contains(msg("geolocate.timezone", "timezone", "Europe/London")), out);

            out = run("GeB: /geolocate GeNone", "wait 1");
            assertTrue(out.contains("[GeB] " + msg("geolocate.error")), out);

            // A private-network target is refused with local_ip.
            out = run("GeC: /geolocate GeLan", "wait 1");
            assertTrue(out.contains("[GeC] " + msg("geolocate.local_ip")), out);

            // With the service gone, the second lookup of GeUk comes from the cache, at once.
            service.stop(0);
            out = run("GeD: /geolocate GeUk");
            assertTrue(out.contains("[GeD] " + msg("geolocate.cache")), out);
            assertTrue(out.contains(msg("geolocate.city", "city", "London")), out);

            // After geoclear the lookup asks the (stopped) service again and fails.
            out = run("/rpadmin geoclear", "GeE: /geolocate GeUk", "wait 1");
            assertTrue(out.contains("[console] " + msg("rpadmin.geoclear_success")), out);
            assertTrue(out.contains("[GeE] " + msg("geolocate.error")), out);
            assertFalse(out.contains(msg("geolocate.city", "city", "London")), out);

            // Switched off, the command must refuse at once and never print the loading line. The
            // half-second wait makes sure no later reply shows up.
            config.set("geolocate-enabled", false);
            out = run("GeF: /geolocate GeUk", "wait 0.5");
            assertTrue(out.contains("[GeF] " + msg("geolocate.disabled")), out);
            assertFalse(out.contains(msg("geolocate.loading")), out);
        } finally {
            service.stop(0);
            config.set("geolocate-enabled", enabled);
            config.set("geolocate-url", url);
            run("quit GeUk", "quit GeNone", "quit GeLan", "quit GeA", "quit GeB", "quit GeC", "quit GeD", "quit GeE", "quit GeF");
        }
    }
}
