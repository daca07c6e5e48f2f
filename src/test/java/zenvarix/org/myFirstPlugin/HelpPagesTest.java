/*
 * Checks the paged help of /rp and /helpchat: each page's title, its navigation row, and the
 * refusals for bad pages, bad arguments and missing permission. `assertNavigation` finds the row
 * by its "Страница n/total" text. It then checks that the arrows link to the neighbouring pages
 * and that the end arrows are dead, with a first-page or last-page hover. Output is split per
 * player with `to`, exactly as in the other tests.
 */
package zenvarix.org.myFirstPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;

import org.junit.jupiter.api.Test;

/** /rp help pages, /rp info and /helpchat pages with their navigation rows. */
class HelpPagesTest extends ServerTest {

    private static String msg(String key, Map<String, String> placeholders) {
        return LanguageManager.getInstance().getMessage(key, placeholders);
    }

    private static String msg(String key) {
        return LanguageManager.getInstance().getMessage(key);
    }

    /**
     * Keeps one player's lines and strips the "[Name] " prefix, the bracket pair and space being
     * the extra 3 chars.
     */
    private static List<String> to(String out, String name) {
        return Arrays.stream(out.split("\n")).filter(l -> l.startsWith("[" + name + "] "))
                .map(l -> l.substring(name.length() + 3)).toList();
    }

    /** The navigation row of page n of total: "◀ Страница n/total ▶", dead arrows on the ends. */
    private static void assertNavigation(List<String> got, String command, int n, int total) {
        // The first line containing " Страница n/total " is the row. If none matches, the
        // AssertionError lists every line received.
        String row = got.stream().filter(l -> l.contains(" Страница " + n + "/" + total + " ")).findFirst()
                .orElseThrow(() -> new AssertionError(String.join("\n", got)));
        // For n = 1 of 6, the row must lack a "/rp help 0" click, have a "/rp help 2" click, have
        // the first-page hover and lack the last-page hover.
        assertEquals(n > 1, row.contains("{click: RUN_COMMAND " + command + " " + (n - 1) + "}"), row);
        assertEquals(n < total, row.contains("{click: RUN_COMMAND " + command + " " + (n + 1) + "}"), row);
        assertEquals(n == 1, row.contains("{hover: §cЭто первая страница}"), row);
        assertEquals(n == total, row.contains("{hover: §cЭто последняя страница}"), row);
    }

    @Test
    void rpHelpPagesNavigate() {
        run("join HpRp");
        for (int n = 1; n <= 6; n++) {
            List<String> got = to(run("HpRp: /rp help " + n), "HpRp");
            assertTrue(got.contains(msg("rp.help_title_" + n)), String.join("\n", got));
            assertNavigation(got, "/rp help", n, 6);
        }
        // A bare /rp shows the first help page.
        assertTrue(to(run("HpRp: /rp"), "HpRp").contains(msg("rp.help_title_1")));
        run("quit HpRp");
    }

    @Test
    void rpRefusesBadPagesAndArguments() {
        run("join HpRpBad");
        // The expected list follows the command order. 7 and 0 are out of range, "два" is not a
        // number and gets the help usage, and "foo" gets the general usage. The console's /rp help
        // is refused as player-only.
        String out = run("HpRpBad: /rp help 7", "HpRpBad: /rp help 0", "HpRpBad: /rp help два",
                "HpRpBad: /rp foo", "/rp help");
        assertEquals(List.of(msg("rp.invalid_page", Map.of("page", "7", "total", "6")),
                msg("rp.invalid_page", Map.of("page", "0", "total", "6")),
                msg("commands.usage", Map.of("usage", "/rp help [страница]")),
                msg("commands.usage", Map.of("usage", "/rp help или /rp info"))), to(out, "HpRpBad"));
        assertTrue(out.contains("[console] " + msg("commands.player_only")), out);
        run("quit HpRpBad");
    }

    @Test
    void rpInfoShowsTheTelegramLink() {
        run("join HpInfo");
        List<String> got = to(run("HpInfo: /rp info"), "HpInfo");
        assertTrue(got.contains(msg("rp.info_title")) && got.contains(msg("rp.thanks")), String.join("\n", got));
        // The contact link must be a single line with an OPEN_URL click to the same address and a
        // hover hint.
        assertTrue(got.contains("§f" + msg("rp.telegram", Map.of("link", "https://t.me/example_author"))
                + " {click: OPEN_URL https://t.me/example_author} {hover: §f§eНажми, чтобы открыть Telegram}"),
                String.join("\n", got));
        run("quit HpInfo");
    }

    @Test
    void helpChatPagesNavigate() {
        String[] subtitles = {"variables_page", "colors_page", "formatting_page", "examples_page"};
        for (int n = 1; n <= 4; n++) {
            String p = "HpHc" + n;
            List<String> got = to(run("join " + p, p + ": /helpchat " + n), p);
            assertTrue(got.contains(msg("helpchat.title")) && got.contains(msg("helpchat." + subtitles[n - 1])),
                    String.join("\n", got));
            assertNavigation(got, "/helpchat", n, 4);
        }
        List<String> again = to(run("HpHc1: /helpchat 2"), "HpHc1");
        // The cooldown message is compared only up to its first '{', since the seconds left vary.
        assertTrue(again.size() == 1 && again.get(0).startsWith(msg("commands.cooldown").split("\\{")[0]),
                String.join("\n", again));
        run("quit HpHc1", "quit HpHc2", "quit HpHc3", "quit HpHc4");
    }

    @Test
    void helpChatRefusesBadPages() {
        // HpHcN has rpplugin.helpchat switched off, which gives the permission refusal.
        run("join HpHc5", "join HpHc0", "join HpHcX", "join HpHcN", "perm HpHcN rpplugin.helpchat false");
        String out = run("HpHc5: /helpchat 5", "HpHc0: /helpchat 0", "HpHcX: /helpchat два", "HpHcN: /helpchat");
        // With 4 pages, 5 and 0 are both out of range; "два" is not a number and gets the usage
        // line instead.
        assertEquals(List.of(msg("helpchat.invalid_page", Map.of("page", "5", "total", "4"))), to(out, "HpHc5"));
        assertEquals(List.of(msg("helpchat.invalid_page", Map.of("page", "0", "total", "4"))), to(out, "HpHc0"));
        assertEquals(List.of(msg("helpchat.usage")), to(out, "HpHcX"));
        assertEquals(List.of(msg("commands.no_permission")), to(out, "HpHcN"));
        run("quit HpHc5", "quit HpHc0", "quit HpHcX", "quit HpHcN");
    }
}
