/*
 * Tests work through console lines via run, but they also edit IgnoreStorage and the mail folder
 * on disk directly, because both keep their state across joins, quits and earlier test runs.
 * Player UUIDs are computed the way offline-mode servers derive them, so storage entries can be
 * set up before a player joins and removed after they quit. Each output line is matched with its
 * "[name] " prefix to check who received it.
 */
package zenvarix.org.myFirstPlugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import zenvarix.org.myFirstPlugin.utils.IgnoreStorage;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;

import org.junit.jupiter.api.Test;

/** /ignore, /mail with the unread-mail notice on join, and the join and quit messages. */
class SocialTest extends ServerTest {

    private static String msg(String key, String... kv) {
        Map<String, String> map = new HashMap<>();
        // Alternating key and value arguments become the placeholder map; an odd count makes kv[i
        // + 1] throw.
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return LanguageManager.getInstance().getMessage(key, map);
    }

    private static UUID id(String name) {
        // A name-based UUID of "OfflinePlayer:" plus the name is the id an offline-mode server
        // gives that player, so storage keyed by it matches the joined player.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static void has(String out, String... lines) {
        for (String line : lines) assertTrue(out.contains(line), "missing «" + line + "» in\n" + out);
    }

    @Test
    void ignoreTogglesListsAndBlocksMail() {
        IgnoreStorage ignores = IgnoreStorage.getInstance();
        // Starting state: A does not ignore B, so "/ignore SoIgB" adds the entry. C already
        // ignores B, so the bare listing shows a count of 1. D already ignores B, so the same
        // command toggles the entry off.
        ignores.removeIgnore(id("SoIgA"), id("SoIgB"));
        ignores.addIgnore(id("SoIgC"), id("SoIgB"));
        ignores.addIgnore(id("SoIgD"), id("SoIgB"));
        try {
            // "/ignore" without a player prefix runs as the console and must get player_only. B
            // mailing A is refused because A ignores B, and A mailing B is refused because A
            // ignores B.
            String out = run("join SoIgA", "join SoIgB", "join SoIgC", "join SoIgD", "join SoIgE", "join SoIgF",
                    "join SoIgG", "SoIgA: /ignore SoIgB", "SoIgC: /ignore", "SoIgD: /ignore SoIgB",
                    "SoIgE: /ignore", "SoIgF: /ignore SoIgF", "SoIgG: /ignore SoNobodyHere", "/ignore",
                    "SoIgB: /mail send SoIgA привет", "SoIgA: /mail send SoIgB привет");
            has(out, "[SoIgA] " + msg("ignore.added", "player", "SoIgB"), "[SoIgA] " + msg("ignore.info"),
                    "[SoIgC] " + msg("ignore.list_count", "count", "1"),
                    "[SoIgC] " + msg("ignore.list_entry", "player", "SoIgB"),
                    "[SoIgD] " + msg("ignore.removed", "player", "SoIgB"),
                    "[SoIgE] " + msg("ignore.list_empty"), "[SoIgF] " + msg("ignore.self"),
                    "[SoIgG] " + msg("ignore.not_found", "player", "SoNobodyHere"),
                    "[console] " + msg("commands.player_only"),
                    "[SoIgB] " + msg("mail.target_ignores_you", "player", "SoIgA"),
                    "[SoIgA] " + msg("mail.you_ignore_target", "player", "SoIgB"));
            // The add and the toggle-off must also be visible in IgnoreStorage, not only in the
            // chat text.
            assertTrue(ignores.isIgnored(id("SoIgA"), id("SoIgB")));
            assertFalse(ignores.isIgnored(id("SoIgD"), id("SoIgB")));
        } finally {
            // D's entry was already removed by the toggle, so only A's and C's need cleaning.
            ignores.removeIgnore(id("SoIgA"), id("SoIgB"));
            ignores.removeIgnore(id("SoIgC"), id("SoIgB"));
            run("quit SoIgA", "quit SoIgB", "quit SoIgC", "quit SoIgD", "quit SoIgE", "quit SoIgF", "quit SoIgG");
        }
    }

    @Test
    void mailSendNoticeReadCheckClear() throws Exception {
        // Mail is stored as one JSON file per recipient UUID; deleting it first stops mail from
        // earlier runs from changing the unread counts.
        Files.deleteIfExists(Path.of("plugins/RPCplugin/mail", id("SoMR") + ".json"));
        // SoMR joins and quits first so the server knows the player while offline; mail to a name
        // that never joined is refused. "SEND" in capitals checks that the subcommand ignores
        // case. Rejoining shows the notice for the 2 unread letters.
        String out = run("join SoMR", "quit SoMR", "join SoMS1", "join SoMS2", "join SoMS3",
                "SoMS1: /mail send SoMR первое письмо", "SoMS2: /mail SEND SoMR второе", "join SoMR");
        has(out, "[SoMS1] " + msg("mail.send_success", "player", "SoMR"),
                "§a📬 У вас §e2§a непрочитанных письма! §f§b§n[ПРОЧИТАТЬ]§f §f§c§n[ОЧИСТИТЬ]"
                        + " {click: RUN_COMMAND /mail read}", "{click: RUN_COMMAND /mail clear}");

        out = run("SoMR: /mail check", "SoMR: /mail read 2", "SoMR: /mail read", "SoMR: /mail check");
        has(out, "[SoMR] " + msg("mail.check_some", "count", "2", "word", msg("mail.word_two")),
                "[SoMR] " + msg("mail.read_title", "number", "2", "from", "SoMS2"), "[SoMR] §fвторое",
                "1. 📩 От: §fSoMS1", "{click: RUN_COMMAND /mail read 1}", "2. 📖 От: §fSoMS2",
                "[SoMR] " + msg("mail.unread_count", "count", "1"),
                "[SoMR] " + msg("mail.check_some", "count", "1", "word", msg("mail.word_one")));
        assertFalse(out.contains("/mail read 2}"), out);

        // SoMS3 sends while SoMR is online, so new_mail arrives at once. "read 9" is past the last
        // letter, "read x" is not a number, and after clear both check and read report nothing.
        // Bare /mail shows the help.
        out = run("SoMS3: /mail send SoMR ты тут?", "SoMR: /mail read 9", "SoMR: /mail read x",
                "SoMR: /mail clear", "SoMR: /mail check", "SoMR: /mail read", "SoMR: /mail");
        has(out, "[SoMR] " + msg("mail.new_mail", "from", "SoMS3"),
                "[SoMR] " + msg("mail.mail_not_found", "number", "9"), "[SoMR] " + msg("mail.invalid_number"),
                "[SoMR] " + msg("mail.cleared"), "[SoMR] " + msg("mail.check_none"),
                "[SoMR] " + msg("mail.no_mails"), "[SoMR] " + msg("mail.help_title"));
        run("quit SoMR", "quit SoMS1", "quit SoMS2", "quit SoMS3");
    }

    @Test
    void mailSendRefusals() {
        // SoME1 first omits the text (usage), and then the second send meets the cooldown. The
        // 101-character text is too long. "SoAbcdefghijklmno" has 17 letters, so it is an invalid
        // name. SoNeverJoined is unknown, SoME5 mails itself, and /mail check from the console is
        // refused.
        String out = run("join SoME1", "op SoME1", "join SoME2", "join SoME3", "join SoME4", "join SoME5",
                "SoME1: /mail send SoME2", "SoME1: /mail send SoME2 снова", "SoME2: /mail send SoME1 " + "я".repeat(101),
                "SoME3: /mail send SoAbcdefghijklmno привет", "SoME4: /mail send SoNeverJoined привет",
                "SoME5: /mail send SoME5 привет", "/mail check");
        // SoME1 is op, so the 10 s mail cooldown answers rather than the anti-spam check.
        assertTrue(Pattern.compile("^\\[SoME1] §c⏳ Подожди \\d+ секунд!$", Pattern.MULTILINE).matcher(out).find(), out);
        has(out, "[SoME1] " + msg("mail.send_usage"),
                "[SoME2] " + msg("mail.message_too_long"), "[SoME3] " + msg("tell.invalid_name"),
                "[SoME4] " + msg("mail.target_not_found", "player", "SoNeverJoined"),
                "[SoME5] " + msg("mail.self"), "[console] " + msg("commands.player_only"));
        run("quit SoME1", "quit SoME2", "quit SoME3", "quit SoME4", "quit SoME5");
    }

    @Test
    void joinAndQuitMessagesCarryPrefix() {
        // The prefix is set before SoJq2 joins, so its join and quit messages carry it; "&c" is
        // expected as "§c" with a trailing space added.
        String out = run("join SoJq1", "prefix SoJq2 &c[Адм]", "join SoJq2", "wait 0.5", "quit SoJq2", "quit SoJq1",
                "prefix SoJq2");
        // SoJq1 is online for SoJq2's join and quit, so SoJq1 receives both messages. SoJq1's own
        // join and quit are checked on the console with an empty prefix.
        has(out, "[console] " + msg("joinquit.join", "prefix", "", "player", "SoJq1"),
                "[SoJq1] " + msg("joinquit.join", "prefix", "§c[Адм] ", "player", "SoJq2"),
                "[SoJq1] " + msg("joinquit.quit", "prefix", "§c[Адм] ", "player", "SoJq2"),
                "[console] " + msg("joinquit.quit", "prefix", "", "player", "SoJq1"));
    }
}
