/*
 * Runs each fun command as players through the shared `run` script and checks every player's lines
 * against messages rendered from `LanguageManager`. Each test joins its own uniquely named
 * players, usually with a watcher who only receives broadcasts. It sends commands as "Name: /cmd"
 * and splits the output per player with `to`. Random outcomes (try chance, rps, 8ball, dice) are
 * parsed back from the output, or any of their valid renderings is accepted. Players quit at the
 * end, and the 8ball test restores the config values it changed.
 */
package zenvarix.org.myFirstPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

/** /try, /rps, /8ball, /cube, /stream, /video, /afk and /colors as players run them. */
class FunCommandsTest extends ServerTest {

    /**
     * Pairs the varargs as name, value, name, value. For example, `msg("cube.sum", "sum", "7")`
     * fills {sum} with 7. An odd count throws on `kv[i + 1]`.
     */
    private static String msg(String key, String... kv) {
        Map<String, String> map = new java.util.HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return LanguageManager.getInstance().getMessage(key, map);
    }

    /** The lines one player received, without the "[Name] " prefix. */
    private static List<String> to(String out, String name) {
        // Drops name.length() + 3 characters: the two brackets and the space. For example,
        // "[FcTry] hi" loses 8 and leaves "hi". Lines of other players and of the console are
        // filtered out.
        return Arrays.stream(out.split("\n")).filter(l -> l.startsWith("[" + name + "] "))
                .map(l -> l.substring(name.length() + 3)).toList();
    }

    private static boolean isCooldown(String line) {
        // 10 s left, or 11 when not a millisecond has passed since the first run
        return line.equals(msg("commands.cooldown", "seconds", "10")) || line.equals(msg("commands.cooldown", "seconds", "11"));
    }

    @Test
    void tryBroadcastsTheResultOfItsBand() {
        // FcTryW only watches the broadcast. FcTry2 is a fresh caller for the usage check, because
        // FcTry is on cooldown after its first /try.
        run("join FcTry", "join FcTryW", "join FcTry2");
        String out = run("FcTry: /try открыть дверь", "FcTry: /try снова");
        // The rolled percentage is read from the watcher's copy, which ends in "(NN%)".
        Matcher m = Pattern.compile("\\[FcTryW] .*\\((\\d+)%\\)").matcher(out);
        assertTrue(m.find(), out);
        int chance = Integer.parseInt(m.group(1));
        // Mirrors the command's bands. 95 and up is a critical success and 5 and below a critical
        // failure; otherwise 50 splits success from failure. So 50 gives try.success, 49 try.fail
        // and 5 try.crit_fail.
        String key = chance >= 95 ? "try.crit_success" : chance <= 5 ? "try.crit_fail"
                : chance >= 50 ? "try.success" : "try.fail";
        String line = msg(key, "player", "FcTry", "action", "открыть дверь", "chance", m.group(1));
        // The same line must reach the watcher and the console, which shows the result is
        // broadcast rather than sent to the caller only.
        assertTrue(out.contains("[FcTryW] " + line) && out.contains("[console] " + line), out);
        assertTrue(to(out, "FcTry").stream().anyMatch(FunCommandsTest::isCooldown), out);
        // With no action the caller gets exactly the two usage lines and nothing else.
        assertEquals(List.of(msg("try.usage"), msg("try.example")), to(run("FcTry2: /try"), "FcTry2"));
        run("quit FcTry", "quit FcTryW", "quit FcTry2");
    }

    @Test
    void rpsBroadcastsOneOfThreeResults() {
        run("join FcRps", "join FcRpsW");
        String out = run("FcRps: /rps");
        List<String> got = to(out, "FcRpsW");
        assertTrue(got.contains(msg("rps.title", "player", "FcRps")), out);
        // The three throws are matched with their emoji and colour wrapping written out here. A
        // change in how the command decorates the word must be mirrored in these literals.
        assertTrue(got.contains("§7🪨 §l" + msg("rps.rock") + "§r§7 🪨")
                || got.contains("§f✂️ §l" + msg("rps.scissors") + "§r§f ✂️")
                || got.contains("§f📄 §l" + msg("rps.paper") + "§r§f 📄"), out);
        run("quit FcRps", "quit FcRpsW");
    }

    @Test
    void eightBallAnswersFromConfigThenFromLanguageFile() {
        FileConfiguration config = RPPlugin.getInstance().getConfig();
        // The three answer lists are saved so the finally block can put them back, even when an
        // assertion fails.
        Object[] saved = {config.get("8ball.positive"), config.get("8ball.neutral"), config.get("8ball.negative")};
        try {
            config.set("8ball.positive", List.of("Пз"));
            config.set("8ball.neutral", List.of("Нз"));
            config.set("8ball.negative", List.of("Нет-з"));
            run("join Fc8a", "join Fc8W", "join Fc8b", "join Fc8c");
            String out = run("Fc8a: /8ball Будет дождь?");
            List<String> got = to(out, "Fc8W");
            assertTrue(got.contains(msg("8ball.question", "player", "Fc8a", "question", "Будет дождь?")), out);
            assertTrue(got.contains(msg("8ball.answer", "color", "§a", "icon", "\u2705", "answer", "Пз"))
                    || got.contains(msg("8ball.answer", "color", "§e", "icon", "\ud83e\udd14", "answer", "Нз"))
                    || got.contains(msg("8ball.answer", "color", "§c", "icon", "\u274c", "answer", "Нет-з")), out);

            config.set("8ball.positive", List.of());
            config.set("8ball.neutral", List.of());
            config.set("8ball.negative", List.of());
            out = run("Fc8b: /8ball Да?");
            String[][] kinds = {{"positive", "§a", "\u2705"}, {"neutral", "§e", "\ud83e\udd14"}, {"negative", "§c", "\u274c"}};
            boolean found = false;
            for (String[] k : kinds) {
                for (String answer : msg("8ball." + k[0]).split("\\|")) {
                    // `found` turns true as soon as any candidate answer of any category is among
                    // the watcher's lines.
                    found |= to(out, "Fc8W").contains(msg("8ball.answer", "color", k[1], "icon", k[2], "answer", answer));
                }
            }
            assertTrue(found, out);

            out = run("Fc8c: /8ball");
            assertEquals(List.of(msg("8ball.usage"), msg("8ball.example")), to(out, "Fc8c"));
        } finally {
            config.set("8ball.positive", saved[0]);
            config.set("8ball.neutral", saved[1]);
            config.set("8ball.negative", saved[2]);
            run("quit Fc8a", "quit Fc8W", "quit Fc8b", "quit Fc8c");
        }
    }

    @Test
    void cubeRollsOneOrSeveralDiceAndRefusesBadCounts() {
        // The faces are listed in order, so indexOf + 1 is the pip value of a face.
        String faces = "⚀⚁⚂⚃⚄⚅";
        run("join FcCube1", "join FcCube3", "join FcCube0", "join FcCube11", "join FcCubeX");
        String out = run("FcCube1: /cube");
        List<String> got = to(out, "FcCube1");
        assertTrue(got.contains(msg("cube.title", "count", "1", "word", msg("cube.one"))), out);
        // A single-die line is "§b" plus one face character, three chars in all, since each face
        // is one UTF-16 char.
        String face = got.stream().filter(l -> l.startsWith("§b") && l.length() == 3).findFirst().orElseThrow();
        assertTrue(faces.contains(face.substring(2)), out);
        assertTrue(got.contains(msg("cube.got", "icon", face.substring(2))), out);
        // The sum message rendered with an empty sum serves as a fragment that any sum line would
        // contain. A single die must print none.
        assertFalse(out.contains(msg("cube.sum", "sum", "")), out);

        out = run("FcCube3: /cube 3");
        got = to(out, "FcCube3");
        assertTrue(got.contains(msg("cube.title", "count", "3", "word", msg("cube.two"))), out);
        // The dice line for several dice is "§b" followed by the faces separated by spaces.
        String[] dice = got.stream().filter(l -> l.startsWith("§b")).findFirst().orElseThrow().substring(2).split(" ");
        assertEquals(3, dice.length, out);
        int sum = 0;
        // For example, ⚀ ⚂ ⚅ gives 1 + 3 + 6 = 10, and the sum line must show exactly that.
        for (String d : dice) sum += faces.indexOf(d) + 1;
        assertTrue(got.contains(msg("cube.sum", "sum", String.valueOf(sum))), out);

        // Both 0 and 11 are outside the accepted count range. Each uses its own player so neither
        // run affects the other.
        for (String bad : new String[] {"0", "11"}) {
            out = run("FcCube" + bad + ": /cube " + bad);
            assertEquals(List.of(msg("cube.count_error")), to(out, "FcCube" + bad));
        }
        out = run("FcCubeX: /cube много");
        // A non-numeric count gets the usage lines, with 3 as the example.
        assertEquals(List.of(msg("cube.usage"), msg("cube.example", "example", "3")), to(out, "FcCubeX"));
        run("quit FcCube1", "quit FcCube3", "quit FcCube0", "quit FcCube11", "quit FcCubeX");
    }

    @Test
    void streamAndVideoAnnounceAClickableLink() {
        // The same checks run for both commands; only the URLs and message keys differ.
        for (String cmd : new String[] {"stream", "video"}) {
            String p = "Fc" + cmd, w = p + "W";
            String url = cmd.equals("stream") ? "twitch.tv/fc" : "http://youtu.be/fc";
            String full = cmd.equals("stream") ? "https://twitch.tv/fc" : url;
            // p and its "L" player are opped; the "N" player is not, for the permission refusal.
            run("join " + p, "join " + w, "join " + p + "L", "join " + p + "N", "op " + p, "op " + p + "L");
            String out = run(p + ": /" + cmd + " " + url + " &aЗаходите");
            List<String> got = to(out, w);
            // The player's "&a" in the free text is expected to become the "§a" colour code.
            assertTrue(got.contains(msg(cmd + ".default_message", "player", p)) && got.contains("§aЗаходите"), out);
            // The link line carries click and hover markers, which is how the harness prints a
            // clickable component.
            assertTrue(got.contains("§f" + msg(cmd + ".link_text", "url", full) + " {click: OPEN_URL " + full + "} {hover: §f"
                    + msg(cmd + ".link_hover") + "}"), out);

            out = run(p + "L: /" + cmd + " https://x.io/" + "a".repeat(90), p + "N: /" + cmd + " x.io");
            assertEquals(List.of(msg(cmd + ".link_too_long", "length", "100")), to(out, p + "L"));
            assertEquals(List.of(msg(cmd + ".no_permission")), to(out, p + "N"));
            run("deop " + p, "deop " + p + "L", "quit " + p, "quit " + w, "quit " + p + "L", "quit " + p + "N");
        }
    }

    @Test
    void afkOnThenOffAfterTheCooldown() {
        try {
            // FcAfkN has rpplugin.afk switched off, for the refusal at the end.
            run("join FcAfk", "join FcAfk2", "join FcAfkW", "join FcAfkN", "perm FcAfkN rpplugin.afk false");
            // FcAfk2 gives no reason, so its broadcast carries the default reason from the
            // language file.
            String out = run("FcAfk: /afk обед", "FcAfk2: /afk");
            assertTrue(to(out, "FcAfk").contains(msg("afk.info", "reason", "обед")), out);
            assertTrue(to(out, "FcAfkW").contains(msg("afk.on_broadcast", "player", "FcAfk", "reason", "обед")), out);
            assertTrue(to(out, "FcAfkW").contains(msg("afk.on_broadcast", "player", "FcAfk2", "reason",
                    msg("afk.default_reason"))), out);
            // While AFK, the tab-list name gets a grey "[AFK] " prefix.
            assertEquals("§7[AFK] §fFcAfk", Bukkit.getPlayerExact("FcAfk").getPlayerListName());

            // An immediate second /afk must give only the cooldown line, not turn AFK off.
            out = run("FcAfk: /afk");
            assertTrue(to(out, "FcAfk").size() == 1 && isCooldown(to(out, "FcAfk").get(0)), out);
            // After the 10-second wait the toggle works. The reported duration is 10 s, or 11 s
            // when rounding catches the extra milliseconds.
            out = run("wait 10", "FcAfk: /afk");
            assertTrue(to(out, "FcAfk").contains(msg("afk.off")), out);
            assertTrue(to(out, "FcAfkW").contains(msg("afk.off_broadcast", "player", "FcAfk", "duration", "10 сек"))
                    || to(out, "FcAfkW").contains(msg("afk.off_broadcast", "player", "FcAfk", "duration", "11 сек")), out);
            // Leaving AFK restores the plain white list name.
            assertEquals("§fFcAfk", Bukkit.getPlayerExact("FcAfk").getPlayerListName());

            out = run("FcAfkN: /afk");
            assertEquals(List.of(msg("commands.no_permission")), to(out, "FcAfkN"));
        } finally {
            run("quit FcAfk", "quit FcAfk2", "quit FcAfkW", "quit FcAfkN");
        }
    }

    @Test
    void colorsGuideIsForOpsOnly() {
        run("join FcCol", "join FcColOp", "op FcColOp");
        // The same command is sent by a non-op and an op, so the two outcomes can be compared in
        // one output.
        String out = run("FcCol: /colors", "FcColOp: /colors");
        assertEquals(List.of(msg("commands.no_permission")), to(out, "FcCol"));
        List<String> got = to(out, "FcColOp");
        assertTrue(got.contains(msg("colors.title")) && got.contains(msg("colors.color_red"))
                && got.contains(msg("colors.permission")), out);
        run("deop FcColOp", "quit FcCol", "quit FcColOp");
    }
}
