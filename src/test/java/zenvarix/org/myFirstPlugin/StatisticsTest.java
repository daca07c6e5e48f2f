/*
 * Sets a player's statistics with the "stat" console line, then runs /statistics and compares each
 * shown line with the language text for its key. line renders that text with one placeholder and
 * prefixes it with the viewer's name. The second test sets statistics after the player quits and
 * reads them through another player, and it also checks the refusal for a name that never joined.
 */
package zenvarix.org.myFirstPlugin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;

/** /statistics of oneself, of a player who has quit, and of a name never seen. */
class StatisticsTest extends ServerTest {

    private static String line(String name, String key, String placeholder, String value) {
        return "[" + name + "] " + LanguageManager.getInstance().getMessage(key, Map.of(placeholder, value));
    }

    @Test
    void showsOwnStatistics() {
        run("join STa", "stat STa PLAY_ONE_MINUTE 90000", "stat STa WALK_ONE_CM 12345",
                "stat STa DAMAGE_DEALT 57", "stat STa MOB_KILLS 4");
        try {
            String out = run("STa: /statistics");
            assertTrue(out.contains(line("STa", "statistics.title", "player", "STa")), out);
            // 90000 ticks are 75 minutes; centimetres become metres, damage is in tenths.
            assertTrue(out.contains(line("STa", "statistics.playtime", "time", "1 ч 15 мин")), out);
            // 12345 cm is 123.45 m, shown as 123, so the fraction is dropped.
            assertTrue(out.contains(line("STa", "statistics.distance_walk", "distance", "123")), out);
            // 57 tenths is 5.7, shown as 5, which is truncation, not rounding to 6.
            assertTrue(out.contains(line("STa", "statistics.damage_dealt", "damage", "5")), out);
            assertTrue(out.contains(line("STa", "statistics.mob_kills", "kills", "4")), out);
        } finally {
            run("quit STa");
        }
    }

    @Test
    void showsPlayerWhoQuitAndRefusesUnknownName() {
        // The statistics are set after STq quits, so /statistics must read them from an offline
        // player.
        run("join STv", "join STv2", "join STq", "quit STq", "stat STq DEATHS 7", "stat STq PLAYER_KILLS 2");
        try {
            String out = run("STv: /statistics STq");
            assertTrue(out.contains(line("STv", "statistics.title", "player", "STq")), out);
            assertTrue(out.contains(line("STv", "statistics.deaths", "deaths", "7")), out);
            assertTrue(out.contains(line("STv", "statistics.player_kills", "kills", "2")), out);
            // endsWith requires the refusal to be the last line printed; a separate viewer keeps
            // this output apart from STv's.
            assertTrue(run("STv2: /statistics STnever").endsWith(line("STv2", "statistics.not_found", "player", "STnever")));
        } finally {
            run("quit STv", "quit STv2");
        }
    }
}
