/*
 * Each test places players at far x positions, sends chat lines through the scripted server, and
 * picks out for each receiver the single line carrying a marker word. Distances between players
 * decide local, whisper and global reach; permissions, mutes, ignores and prefixes set for a test
 * are undone in finally. Expected fragments come from LanguageManager so the tests follow the
 * language file.
 */
package zenvarix.org.myFirstPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import zenvarix.org.myFirstPlugin.utils.IgnoreStorage;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;

/** Chat listener: distance, ignore, mute, formatting, variables, prefix, anti-spam, profanity. */
class ChatTest extends ServerTest {

    /** Joins each player as an op and moves them to the given x, far from other test classes. */
    private static void place(Object... nameAndX) {
        // Arguments come in name, x pairs; every player stands at y 64, z 0.
        for (int i = 0; i < nameAndX.length; i += 2) {
            run("join " + nameAndX[i], "op " + nameAndX[i], "tp " + nameAndX[i] + " " + nameAndX[i + 1] + " 64 0");
        }
    }

    private static void quit(String... names) {
        for (String name : names) run("quit " + name);
    }

    /** The one line that reached the player and contains the text, or "" (fails on two). */
    private static String heard(String out, String name, String text) {
        // A receiver line starts with "[name] "; a message delivered twice to one player fails the
        // test.
        String[] lines = Arrays.stream(out.split("\n"))
                .filter(l -> l.startsWith("[" + name + "] ") && l.contains(text)).toArray(String[]::new);
        assertTrue(lines.length < 2, String.join("\n", lines));
        return lines.length == 0 ? "" : lines[0];
    }

    private static String msg(String key, Map<String, String> map) {
        return LanguageManager.getInstance().getMessage(key, map);
    }

    /**
     * The name-based UUID an offline-mode server gives a player, so an ignore entry can be removed
     * after the player has quit.
     */
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void localWhisperGlobalAndIgnore() {
        // CtW 10 blocks from the sender, CtL 40, CtF 60 (local 50, whisper 15).
        place("CtSnd", 20000, "CtW", 20010, "CtL", 20040, "CtF", 20060);
        try {
            // The sender sees its own line marked as chat.you; CtF at 60 is outside the local 50.
            String out = run("CtSnd: локально");
            assertTrue(heard(out, "CtSnd", "локально").contains(msg("chat.you", Map.of())));
            assertTrue(heard(out, "CtW", "локально").contains("CtSnd"));
            assertTrue(heard(out, "CtL", "локально").contains("CtSnd"));
            assertEquals("", heard(out, "CtF", "локально"));

            // "~" whispers: CtW at 10 is inside 15, CtL at 40 is not.
            out = run("CtSnd: ~шёпот");
            assertTrue(heard(out, "CtW", "шёпот").contains(msg("chat.whisper_text", Map.of())));
            assertEquals("", heard(out, "CtL", "шёпот"));

            // "!" sends globally, reaching CtF at 60, and the "!" itself is stripped.
            out = run("CtSnd: !всем");
            String far = heard(out, "CtF", "всем");
            assertTrue(far.contains(msg("chat.global_text", Map.of())) && !far.contains("!всем"), far);

            // After CtL ignores CtSnd, only CtL stops hearing CtSnd; CtW still does.
            out = run("CtL: /ignore CtSnd", "CtSnd: снова");
            assertEquals("", heard(out, "CtL", "снова"));
            assertTrue(heard(out, "CtW", "снова").contains("CtSnd"));
        } finally {
            // The ignore is removed by UUID so it cannot affect later runs.
            IgnoreStorage.getInstance().removeIgnore(uuid("CtL"), uuid("CtSnd"));
            quit("CtSnd", "CtW", "CtL", "CtF");
        }
    }

    @Test
    void mutedPlayerReachesNobody() {
        place("CtMut", 21000, "CtMutL", 21005);
        try {
            // Even a global "!" message from a muted player reaches nobody, the sender included;
            // the sender is told the mute reason instead.
            String out = run("/mute CtMut 10m Спам в чате", "CtMut: !немой");
            assertEquals("", heard(out, "CtMutL", "немой"));
            assertEquals("", heard(out, "CtMut", "немой"));
            assertTrue(out.contains("[CtMut] " + msg("mute.muted_reason", Map.of("reason", "Спам в чате"))), out);
        } finally {
            run("/unmute CtMut");
            quit("CtMut", "CtMutL");
        }
    }

    @Test
    void coloursStylesSpoilerAndProfanity() {
        place("CtFmt", 22000, "CtNoC", 23000);
        try {
            // CtNoC loses rpplugin.chatcolor, so its "&c" must stay literal text.
            String out = run("perm CtNoC rpplugin.chatcolor false",
                    "CtFmt: &cкрасный **жир** ||тайна|| конец", "CtNoC: &cсерый",
                    "CtFmt: ты дурак", "CtFmt: ДУРАК ещё");
            String line = heard(out, "CtFmt", "красный");
            // The visible text is what comes before " {hover: "; the spoiler's hidden word only
            // appears in the hover part.
            String shown = line.split(" \\{hover: ")[0];
            // "&c" becomes §c, "**жир**" becomes §lжир§r, and "||тайна||" shows as question marks.
            assertTrue(shown.contains("§cкрасный §lжир§r ") && shown.contains("?????") && shown.endsWith(" конец"), line);
            assertFalse(shown.contains("тайна"), line);
            assertTrue(line.endsWith("тайна}"), line);
            assertTrue(heard(out, "CtNoC", "серый").contains("&cсерый"));
            assertTrue(heard(out, "CtFmt", "ты ").endsWith("ты ***"), out);
            // "ДУРАК" in upper case is masked as well.
            assertTrue(heard(out, "CtFmt", "ещё").endsWith("§f*** ещё"), out);
        } finally {
            quit("CtFmt", "CtNoC");
        }
    }

    @Test
    void variablesAreFilled() {
        place("CtVar", 24000);
        try {
            // Sets ping 120, health 15, level 7, an iron helmet, position 24000, 70, -5 and a
            // sharpness 5 diamond sword, then uses all four variables in one line.
            String out = run("set CtVar ping 120", "set CtVar health 15", "set CtVar level 7",
                    "wear CtVar IRON_HELMET", "tp CtVar 24000 70 -5", "hold CtVar DIAMOND_SWORD 1 sharpness=5",
                    "CtVar: %cords% %stats% %ping% %item% конец");
            String line = heard(out, "CtVar", "конец");
            String shown = line.split(" \\{hover: ")[0];
            assertTrue(shown.contains("24000, 70, -5") && shown.contains(msg("coordinates.world_normal", Map.of())), line);
            assertTrue(shown.contains(msg("variables.stats", Map.of("health", "15", "maxHealth", "20", "armor", "2",
                    "damage", "7.0", "exp", "7", "hunger", "20"))), line);
            // %ping% becomes the yellow value with "ms", then colour returns to white.
            assertTrue(shown.contains(" §e120ms§f "), line);
            assertTrue(shown.contains(msg("item.diamond_sword", Map.of())) && shown.endsWith(" конец"), line);
            // The hover tooltip spans several printed lines after the chat line.
            String hover = out.substring(out.indexOf(line) + shown.length());
            // The enchant level is written as the roman numeral V inside the hover.
            assertTrue(hover.startsWith(" {hover: ") && hover.contains(msg("enchant.sharpness", Map.of()) + " V")
                    && hover.contains("diamond_sword}"), out);
        } finally {
            quit("CtVar");
        }
    }

    @Test
    void prefixInJoinMessageAndChat() {
        try {
            // The prefix is set before the join, so the join message already carries it with a
            // trailing space.
            String out = run("prefix CtPre &c[Адм]", "join CtPre", "op CtPre", "tp CtPre 25000 64 0", "CtPre: привет");
            assertTrue(out.contains("[console] " + msg("joinquit.join", Map.of("prefix", "§c[Адм] ", "player", "CtPre"))), out);
            assertTrue(heard(out, "CtPre", "привет").contains("§c[Адм] §e" + msg("chat.you", Map.of())), out);
        } finally {
            // "prefix" with no value clears it for later tests.
            run("prefix CtPre");
            quit("CtPre");
        }
    }

    @Test
    void antiSpamRefusesSecondMessage() {
        // Joined without op, unlike the players made by place.
        run("join CtSpam", "tp CtSpam 26000 64 0");
        try {
            // The second message right after the first is dropped; the player instead gets a ⏳
            // notice that contains 3.
            String out = run("CtSpam: раз", "CtSpam: два");
            assertTrue(heard(out, "CtSpam", "раз").contains(msg("chat.you", Map.of())));
            assertEquals("", heard(out, "CtSpam", "два"));
            assertTrue(heard(out, "CtSpam", "⏳").contains("3"), out);
        } finally {
            quit("CtSpam");
        }
    }
}
