/*
 * Drives the player commands /random, /coin, /me, /coordinates, /ping and /tell through console
 * lines on the shared server and checks the captured output against texts rendered from
 * LanguageManager. Each output line starts with "[name] " for the one who received it, so every
 * assertion also checks who got the message. Every test joins its own uniquely named players and
 * quits them at the end, so tests do not see each other's players. tellRefusals does its cleanup
 * in a finally block because it leaves a mute and an ignore entry behind, and these outlive
 * quitting.
 */
package zenvarix.org.myFirstPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

import zenvarix.org.myFirstPlugin.utils.AntiSpamManager;
import zenvarix.org.myFirstPlugin.utils.IgnoreStorage;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class PlayerCommandsTest extends ServerTest {

    /**
     * Builds the placeholder map from alternating key and value arguments; for example, ("player",
     * "PlCR1", "min", "5") maps player to PlCR1 and min to 5. An odd number of arguments makes
     * pairs[i + 1] throw.
     */
    private static String msg(String key, String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return LanguageManager.getInstance().getMessage(key, map);
    }

    private static void assertHas(String out, String line) {
        // The failure text is built in a supplier, so the full output is only joined when the
        // assertion fails.
        assertTrue(out.contains(line), () -> "expected: " + line + "\nin:\n" + out);
    }

    @Test
    void randomCoinMeAndTheirUsageErrors() {
        run("join PlCR1", "join PlCR2", "join PlCR3", "join PlCC", "join PlCM");
        String out = run("PlCR1: /random 5 7");
        // The roll is random, so the expected line is rendered for each of 5, 6 and 7, and exactly
        // one of them must appear; a count of 2 would mean two results were printed.
        assertEquals(1, IntStream.rangeClosed(5, 7).filter(r -> out.contains("[PlCR1] " + msg("random.result",
                "player", "PlCR1", "min", "5", "max", "7", "result", String.valueOf(r)))).count(), out);
        // A non-numeric bound gives the usage text.
        assertHas(run("PlCR2: /random пять 7"), "[PlCR2] " + msg("random.usage"));
        // A minimum above the maximum (7 then 5) also gives the usage text rather than swapping
        // the bounds.
        assertHas(run("PlCR3: /random 7 5"), "[PlCR3] " + msg("random.usage"));

        String coin = run("PlCC: /coin");
        assertHas(coin, "[PlCC] " + msg("coin.title", "player", "PlCC"));
        // With two booleans, != acts as exclusive or: exactly one of the heads and tails texts
        // must be present.
        assertTrue(coin.contains(msg("coin.heads")) != coin.contains(msg("coin.tails")), coin);

        // The action is looked for on PlCR1's screen, which shows that /me reaches other online
        // players and not only the sender.
        assertHas(run("PlCM: /me машет рукой"), "[PlCR1] " + msg("me.action", "player", "PlCM", "action", "машет рукой"));
        run("quit PlCR1", "quit PlCR2", "quit PlCR3", "quit PlCC", "quit PlCM");
    }

    @Test
    void coordinatesAndPingOfAnotherPlayer() {
        run("join PlCK1", "join PlCK2", "tp PlCK2 10 70 -20.5 world_nether", "set PlCK2 ping 150");
        // z is teleported to -20.5 and expected as -21, so the value is taken downwards as a block
        // coordinate; Math.round would give -20.
        assertHas(run("PlCK1: /coordinates PlCK2"), "[PlCK1] " + msg("coordinates.result", "player", "PlCK2",
                "world", msg("coordinates.world_nether"), "x", "10", "y", "70", "z", "-21"));
        // For a 150 ms ping the expected text wraps the value in the §c and §f formatting codes,
        // so this line breaks if the colouring changes.
        assertHas(run("PlCK1: /ping PlCK2"), "[PlCK1] " + msg("ping.result", "player", "PlCK2", "ping", "§c150ms§f"));
        run("quit PlCK1", "quit PlCK2");
    }

    @Test
    void tellDeliversWithReplyClickAndAfkNotice() {
        // PlCTb is set AFK with reason "обед" before the message is sent, so the sender should get
        // the AFK notice about the target.
        run("join PlCTa", "join PlCTb", "PlCTb: /afk обед");
        String out = run("PlCTa: /tell PlCTb привет тебе");
        assertHas(out, "[PlCTa] " + msg("tell.sent", "player", "PlCTb", "message", "привет тебе"));
        String received = msg("tell.received", "player", "PlCTa", "message", "привет тебе")
                + " {click: SUGGEST_COMMAND /tell PlCTa }";
        assertTrue(out.lines().anyMatch(l -> l.startsWith("[PlCTb] ") && l.contains(received)), out);
        // The AFK duration varies, so "\0" is passed as the time and used as a split marker; each
        // fixed piece around it must appear.
        for (String part : msg("tell.target_afk", "player", "PlCTb", "reason", "обед", "time", "\0").split("\0")) {
            assertHas(out, part);
        }
        run("quit PlCTa", "quit PlCTb");
    }

    @Test
    void tellRefusals() {
        run("join PlCTr", "join PlCT1", "join PlCT2", "join PlCT3", "join PlCT4", "join PlCT5", "join PlCT6");
        try {
            // Issued from the console, because the line has no "Name:" prefix.
            run("/mute PlCT1 10m спам в личке");
            String muted = run("PlCT1: /tell PlCTr привет");
            assertHas(muted, "[PlCT1] " + msg("mute.muted_self"));
            // A muted sender's message must not reach the target at all.
            assertFalse(muted.contains("[PlCTr]"), muted);

            // The name has 17 letters, one more than Minecraft's 16-character limit, so it is
            // refused before any lookup of the player.
            assertHas(run("PlCT2: /tell ABCDEFGHIJKLMNOPQ привет"), "[PlCT2] " + msg("tell.invalid_name"));
            assertHas(run("PlCT3: /tell PlCNobody привет"), "[PlCT3] " + msg("tell.not_found", "player", "PlCNobody"));
            assertHas(run("PlCT4: /tell PlCT4 привет"), "[PlCT4] " + msg("tell.self"));

            // PlCT5 ignores PlCTr: each is refused when writing to the other, with its own text.
            assertHas(run("PlCT5: /ignore PlCTr"), "[PlCT5] " + msg("ignore.added", "player", "PlCTr"));
            assertHas(run("PlCT5: /tell PlCTr привет"), "[PlCT5] " + msg("tell.you_ignore_target", "player", "PlCTr"));
            assertHas(run("PlCTr: /tell PlCT5 привет"), "[PlCTr] " + msg("tell.target_ignores_you", "player", "PlCT5"));

            // The expected refusal is whatever checkMessageLength returns for this same
            // 151-character text, so the test does not pin the limit itself.
            String text = "а".repeat(151);
            String spam = run("PlCT6: /tell PlCTr " + text);
            assertHas(spam, "[PlCT6] " + AntiSpamManager.getInstance().checkMessageLength(text));
            assertFalse(spam.contains("[PlCTr]"), spam);
        } finally {
            // The ignore entry is keyed by UUID and survives quitting, so it is removed from
            // IgnoreStorage directly; this lookup needs PlCT5 and PlCTr still online, which is why
            // it runs before the quits.
            IgnoreStorage.getInstance().removeIgnore(Bukkit.getPlayer("PlCT5").getUniqueId(),
                    Bukkit.getPlayer("PlCTr").getUniqueId());
            run("/unmute PlCT1", "quit PlCTr", "quit PlCT1", "quit PlCT2", "quit PlCT3", "quit PlCT4",
                    "quit PlCT5", "quit PlCT6");
        }
    }
}
