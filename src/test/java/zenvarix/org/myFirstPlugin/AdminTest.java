/*
 * The tests feed run a script of joins, op and permission changes, waits and commands typed by
 * named players or the console, then search the collected output. Each output line is tagged with
 * its receiver in brackets, which is how the assertions tell who saw what. Expected text comes
 * from the same LanguageManager the plugin uses, so most checks follow the language file; a few
 * lines are matched literally. Each test quits the players it joined and undoes ops, permissions
 * or the plugin lock, so later tests start clean.
 */
package zenvarix.org.myFirstPlugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.TopOnlineCache;

import org.junit.jupiter.api.Test;

/** /broadcast, /clearchat, /bossbar and /rpadmin (help, lock, unlock, announce, reload, topupdate). */
class AdminTest extends ServerTest {

    /**
     * Extra arguments are key, value pairs: msg("clearchat.broadcast", "moderator", "AdBc") fills
     * {moderator} with AdBc. An odd count fails on kv[i + 1].
     */
    private static String msg(String key, String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return LanguageManager.getInstance().getMessage(key, map);
    }

    /**
     * Only containment is checked, not order or whole lines; the failure message prints the whole
     * output to show what did arrive.
     */
    private static void has(String out, String... lines) {
        for (String line : lines) assertTrue(out.contains(line), "missing «" + line + "» in\n" + out);
    }

    @Test
    void broadcastAndClearChat() {
        // Trace: the op's & codes reach AdNo translated, AdNo is refused, the bare console
        // /broadcast gets usage and 201 characters trip the length check; /clearchat then runs
        // from the op, the non-op and the console.
        String out = run("join AdBc", "op AdBc", "join AdNo", "AdBc: /broadcast &aСервер &lскоро", "AdNo: /broadcast привет",
                "/broadcast", "/broadcast " + "x".repeat(201), "AdBc: /clearchat", "AdNo: /clearchat", "/clearchat");
        // The 30 newlines are the blank lines that push old chat away; a clear from the console is
        // credited to Консоль.
        has(out, "[AdNo] §aСервер §lскоро", "[AdBc] " + msg("broadcast.success"),
                "[AdNo] " + msg("broadcast.no_permission"), "[console] " + msg("broadcast.usage"),
                "[console] " + msg("broadcast.message_too_long"), "[AdNo] " + "\n".repeat(30),
                "[AdNo] " + msg("clearchat.broadcast", "moderator", "AdBc"), "[AdBc] " + msg("clearchat.success"),
                "[AdNo] " + msg("clearchat.no_permission"), "[AdNo] " + msg("clearchat.broadcast", "moderator", "Консоль"));
        run("quit AdBc", "quit AdNo");
    }

    @Test
    void bossBarCreateListRemoveAndExpire() {
        // The 1-second bar outlasts no one: the 1.5 second wait lets it expire, so AdBb1 sees it
        // removed without running remove. AdBb2's second remove finds no bar left.
        String out = run("join AdBb1", "join AdBb2", "AdBb1: /bossbar create red solid 1s &eИвент",
                "AdBb2: /bossbar create BLUE segmented_10 5m Ждём", "AdBb2: /bossbar remove", "AdBb2: /bossbar remove",
                "AdBb2: /bossbar list", "wait 1.5");
        // "BLUE" in upper case is accepted and shown as BLUE; a new bar starts at progress 1.0,
        // and 1s and 5m are labelled "1 сек" and "5 мин".
        has(out, "[AdBb1] (bossbar) §eИвент (shown: RED SOLID 1.0)", "[AdBb1] " + msg("bossbar.created"),
                "[AdBb1] " + msg("bossbar.duration_label", "duration", "1 сек"),
                "[AdBb1] (bossbar) §eИвент (removed)", "[AdBb1] " + msg("bossbar.removed"),
                "[AdBb2] (bossbar) Ждём (shown: BLUE SEGMENTED_10 1.0)",
                "[AdBb2] " + msg("bossbar.duration_label", "duration", "5 мин"), "[AdBb2] (bossbar) Ждём (removed)",
                "[AdBb2] " + msg("bossbar.no_active"), "[AdBb2] " + msg("bossbar.list_title"),
                "[AdBb2] " + msg("bossbar.style_20"));

        // Each bad create fails on one field: "5x" on the time unit, "black" on the colour,
        // "dotted" on the style, and a missing message gives the usage; /bossbar list from the
        // console is refused as player-only.
        out = run("join AdBb3", "join AdBb4", "join AdBb5", "join AdBb6", "AdBb3: /bossbar create red solid 5x Текст",
                "AdBb4: /bossbar create black solid 5s Текст", "AdBb5: /bossbar create red dotted 5s Текст",
                "AdBb6: /bossbar create red solid 5s", "AdBb6: /bossbar", "/bossbar list");
        has(out, "[AdBb3] " + msg("bossbar.invalid_time"), "[AdBb4] " + msg("bossbar.invalid_color"),
                "[AdBb5] " + msg("bossbar.invalid_style"), "[AdBb6] " + msg("bossbar.usage"),
                "[AdBb6] " + msg("bossbar.example"), "[console] " + msg("commands.player_only"));
        // No "(bossbar)" line at all proves none of the rejected creates showed a bar.
        assertFalse(out.contains("(bossbar)"), out);
        run("quit AdBb1", "quit AdBb2", "quit AdBb3", "quit AdBb4", "quit AdBb5", "quit AdBb6");
    }

    @Test
    void lockRefusesCommandsUntilUnlocked() {
        // The real password from config, so the test passes whatever value is set.
        String password = RPPlugin.getInstance().getConfig().getString("password");
        try {
            // Trace: a non-op is refused, a bare lock asks for usage, a wrong password is rejected
            // and /mail still works; the right password locks, after which /mail and a wrong
            // unlock are both refused.
            String out = run("join AdLk", "AdLk: /rpadmin lock " + password, "op AdLk", "AdLk: /rpadmin lock",
                    "AdLk: /rpadmin lock wrong" + password, "AdLk: /mail check", "AdLk: /rpadmin lock " + password,
                    "AdLk: /mail check", "AdLk: /rpadmin unlock wrong" + password, "AdLk: /mail check");
            has(out, "[AdLk] " + msg("commands.no_permission"), "[AdLk] " + msg("rpadmin.lock_usage"),
                    "[AdLk] " + msg("rpadmin.wrong_password"), "[AdLk] " + msg("mail.check_none"),
                    "[AdLk] " + msg("rpadmin.locked"), "[AdLk] " + msg("rpadmin.locked_success"));
            // Output ending in the lock refusal shows the last /mail check was still blocked after
            // the failed unlock.
            assertTrue(out.endsWith("[AdLk] §c⚠️ Плагин временно заблокирован!\n[AdLk] §7Команда '/mail' недоступна."), out);
            // indexOf finds the first refusal, so no command was refused before the lock took
            // effect.
            assertTrue(out.indexOf("недоступна") > out.indexOf(msg("rpadmin.locked_success")), out);
            out = run("AdLk: /rpadmin unlock " + password, "AdLk: /mail check");
            has(out, "[AdLk] " + msg("rpadmin.unlocked"), "[AdLk] " + msg("rpadmin.unlocked_success"));
            // After the right unlock /mail runs normally again, so its answer is the last line.
            assertTrue(out.endsWith("[AdLk] " + msg("mail.check_none")), out);
        } finally {
            // The lock is shared plugin state; if an assertion failed while locked, this frees it
            // so later tests are not refused.
            if (RPPlugin.getInstance().isLocked()) run("/rpadmin unlock " + password);
            run("deop AdLk", "quit AdLk");
        }
    }

    @Test
    void rpadminHelpAnnounceReloadTopUpdate() {
        // AdAn holds rpplugin.admin yet is still refused announce, so that permission alone does
        // not open it.
        String out = run("/rpadmin", "join AdAn", "perm AdAn rpplugin.admin true", "AdAn: /rpadmin announce привет",
                "/rpadmin announce", "/rpadmin announce &cВнимание: &fсервер перезапустится через пять минут",
                "/rpadmin reload");
        // The title line ends in "\n" to pin the cut: "§cВнимание: §fсервер перезапустится чере"
        // is 40 characters, colour codes included.
        has(out, "[console] " + msg("rpadmin.help_title"), "[console] " + msg("rpadmin.help_geoclear"),
                "[AdAn] " + msg("commands.no_permission"), "[console] " + msg("rpadmin.announce_usage"),
                "[AdAn] §cВнимание: §fсервер перезапустится через пять минут",
                "[AdAn] (title) §c📢 ОБЪЯВЛЕНИЕ | §cВнимание: §fсервер перезапустится чере\n",
                "[console] " + msg("rpadmin.announce_sent"), "[console] " + msg("rpadmin.reload_lang"),
                "[console] " + msg("rpadmin.reload_success"));

        // No getTop() before the forced refresh: on a stale cache it would start a refresh itself.
        has(run("stat AdAn PLAY_ONE_MINUTE 2000000000", "/rpadmin topupdate", "wait 0.5"), "[console] §a✅ Кеш топа обновлён!");
        // 2000000000 ticks of play time puts AdAn in the refreshed top list.
        assertTrue(TopOnlineCache.getInstance().getTop().stream().anyMatch(e -> e.getKey().equals("AdAn")));
        // The permission is revoked before quitting so no later test inherits it.
        run("perm AdAn rpplugin.admin false", "quit AdAn");
    }
}
