/*
 * Runs /kick, /banlist, /toponline and /logs as players or the console and checks the results in
 * chat and in the day's moderation log. `todaysLog` reads the log named after today's local date.
 * Several tests take its last line right after `run` returns, so the entry must be written by
 * then. `rank` turns the rendered /toponline entry into a regex to read a player's position.
 * Banned and muted players are released in finally so later tests can reuse the server.
 */
package zenvarix.org.myFirstPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;

class ModerationCommandsTest extends ServerTest {

    private static String msg(String key, String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return LanguageManager.getInstance().getMessage(key, map);
    }

    /**
     * yyyy-MM-dd in the local time zone, the form used in the log file name and the /logs
     * argument.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static List<String> todaysLog() throws Exception {
        File file = new File("plugins/RpCplugin/logs", "moderation-" + today() + ".log");
        // Read with the platform's default charset, so the Russian text matches only if the log is
        // written the same way.
        return Files.readAllLines(file.toPath(), Charset.defaultCharset());
    }

    @Test
    void kickRemovesPlayerAnnouncesAndLogs() throws Exception {
        run("join McMod", "op McMod", "join McTgt");
        String out = run("McMod: /kick McTgt griefing near spawn");
        // The kick screen must show the title, reason and moderator lines joined by newlines,
        // right after the "(kicked) " marker.
        assertTrue(out.contains("[McTgt] (kicked) ") && out.contains(msg("kick.kicked_title") + "\n"
                + msg("kick.reason", "reason", "griefing near spawn") + "\n" + msg("kick.moderator", "moderator", "McMod")), out);
        assertNull(Bukkit.getPlayerExact("McTgt"));
        assertTrue(out.contains("[McMod] " + msg("kick.success", "player", "McTgt")), out);
        assertTrue(out.contains("[McMod] " + msg("kick.moderator", "moderator", "McMod")), out);
        List<String> log = todaysLog();
        // The kick must be the newest line of the log.
        assertTrue(log.get(log.size() - 1).endsWith("[KICK] McMod кикнул McTgt | Причина: griefing near spawn"));
        run("quit McMod");
    }

    @Test
    void kickRefusals() {
        // Permissions are granted by name before join. McHelp may kick, McVic has the kick bypass
        // and McOp is an op.
        run("join McUser", "perm McHelp rpplugin.kick true", "join McHelp", "join McOp", "op McOp",
                "perm McVic rpplugin.kick.bypass true", "join McVic");
        // Each case is caller, arguments and expected message key. "ab" is too short and 101
        // letters too long, McGhost never joined, and the rest hit the self, op and bypass rules.
        String[][] cases = {
                {"McUser", "McVic some reason", "commands.no_permission"},
                {"McHelp", "McVic ab", "kick.reason_too_short"},
                {"McHelp", "McVic " + "a".repeat(101), "kick.reason_too_long"},
                {"McHelp", "McGhost some reason", "kick.not_found"},
                {"McHelp", "McHelp some reason", "kick.self"},
                {"McHelp", "McOp some reason", "kick.op"},
                {"McHelp", "McVic some reason", "kick.bypass"},
        };
        for (String[] c : cases) {
            String out = run(c[0] + ": /kick " + c[1]);
            // Every key is rendered with player = McGhost, which only the not-found message uses.
            // The refusal must be the last line of output.
            assertTrue(out.endsWith("\n[" + c[0] + "] " + msg(c[2], "player", "McGhost")), out);
        }
        // None of the refused kicks removed anyone; the op in particular is still online.
        assertNotNull(Bukkit.getPlayerExact("McOp"));
        // With kick.override the bypass holder goes.
        String out = run("perm McHelp rpplugin.kick.override true", "McHelp: /kick McVic some reason");
        assertTrue(out.contains("[McVic] (kicked) "), out);
        run("quit McUser", "quit McHelp", "quit McOp");
    }

    @Test
    void banListShowsPermanentAndTimedBans() {
        run("join McBan1", "join McBan2");
        try {
            run("/ban McBan1 perm cheating with xray", "/ban McBan2 90m spam bots");
            String out = run("/banlist");
            assertTrue(out.contains("[console] " + msg("banlist.title")), out);
            assertTrue(out.contains(msg("banlist.entry", "player", "McBan1", "reason", "cheating with xray",
                    "moderator", "Консоль", "time", msg("banlist.permanent"))), out);
            // 5400 s were set; a few ms have passed since, so 5399 s or (same ms) 5400 s are left.
            String timed = msg("banlist.entry", "player", "McBan2", "reason", "spam bots", "moderator", "Консоль", "time", "1 ч ");
            // 5399 s is 1 h 29 min 59 s and shows "1 ч 29 мин"; 5400 s shows "1 ч 30 мин".
            assertTrue(out.contains(timed + "29 мин") || out.contains(timed + "30 мин"), out);
        } finally {
            run("/unban McBan1", "/unban McBan2");
        }
    }

    /** The rank shown on the player's /toponline line, or -1. */
    private static int rank(String out, String player, String time) {
        // The entry is rendered with a NUL character in the rank slot and quoted whole. The NUL is
        // then swapped for \E(\d+)\Q, so only the rank becomes a capture group. With (?m) and $,
        // the time must end the line, so "1 д" cannot match a longer time such as "1 д 1 ч".
        String entry = Pattern.quote(msg("toponline.entry", "rank", "\0", "player", player, "time", time));
        Matcher m = Pattern.compile("(?m)" + entry.replace("\0", "\\E(\\d+)\\Q") + "$").matcher(out);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    @Test
    void topOnlineRanksQuitPlayersByPlayTime() {
        // The statistic is set after the players quit, so the ranking has to come from offline
        // players' stored stats.
        run("join McTopB", "join McTopA", "join McTopC", "quit McTopB", "quit McTopA", "quit McTopC",
                "stat McTopB PLAY_ONE_MINUTE 1729200", // 1441 min
                "stat McTopA PLAY_ONE_MINUTE 1800000", // 1500 min
                "stat McTopC PLAY_ONE_MINUTE 1199");   // under a minute: left out
        // Forces the top list to rebuild and waits a second for it before reading.
        run("/rpadmin topupdate", "wait 1");
        String out = run("/toponline");
        // 1800000 ticks / 1200 = 1500 min = 25 h, shown as "1 д 1 ч". McTopB's 1441 min is
        // expected as just "1 д".
        int a = rank(out, "McTopA", "1 д 1 ч");
        int b = rank(out, "McTopB", "1 д");
        // More play time ranks higher, so McTopA must sit directly above McTopB.
        assertTrue(a > 0 && b == a + 1, out);
        assertFalse(out.contains("McTopC"), out);
    }

    @Test
    void logsShowTheDaysPagesAndMissingDates() throws Exception {
        run("join McMuted");
        try {
            // The mute both writes the log line checked next and makes sure today's log has at
            // least one line.
            run("/mute McMuted 10m flooding the chat");
            List<String> lines = todaysLog();
            String line = lines.get(lines.size() - 1);
            assertTrue(line.endsWith("[MUTE] Консоль замутил McMuted | Время: 10 мин | Причина: flooding the chat"), line);
            // Ten lines per page. With 23 lines the new line has index 22, so it is on page 3, and
            // the total is (23 + 9) / 10 = 3.
            int page = (lines.size() - 1) / 10 + 1;
            String total = String.valueOf((lines.size() + 9) / 10);

            String out = run("/logs " + today() + " " + page);
            assertTrue(out.contains(msg("logs.title", "date", today(), "page", "" + page, "total", total)), out);
            // Log lines are shown to the console in grey as written.
            assertTrue(out.contains("[console] §7" + line), out);
            // /logs with no arguments means today's page 1.
            assertTrue(run("/logs").contains(msg("logs.title", "date", today(), "page", "1", "total", total)));
            // One page past the total is refused with invalid_page.
            assertTrue(run("/logs " + today() + " " + (page + 1))
                    .contains(msg("logs.invalid_page", "page", "" + (page + 1), "total", total)));
            // For a day with no log file the whole output is the single not_found line.
            assertEquals("[console] " + msg("logs.not_found", "date", "2000-01-01"), run("/logs 2000-01-01"));
        } finally {
            run("/unmute McMuted", "quit McMuted");
        }
    }
}
