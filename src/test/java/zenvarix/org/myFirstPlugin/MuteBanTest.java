/*
 * Exercises /mute, /unmute, /ban and /unban from both the moderator's and the target's side. It
 * checks chat suppression, the mutes.json file and its reload by a fresh `MuteManager`, expiry of
 * short mutes, kicks and refused rejoins, unbans, and the lines in the day's moderation log. Here
 * `to` runs one script line and returns only one player's lines, joined with newlines. Each test
 * removes its mutes or bans and its players in finally.
 */
package zenvarix.org.myFirstPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.MuteManager;

/** /mute, /unmute, mute expiry and persistence, /ban, /unban and their moderation log lines. */
class MuteBanTest extends ServerTest {

    /**
     * The mute store that the assertions read directly to see entries added and removed.
     */
    private static final Path MUTES = Path.of("plugins/RPCplugin/mutes.json");

    private static String msg(String key, String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return LanguageManager.getInstance().getMessage(key, map);
    }

    /**
     * `LocalDate.now()` prints yyyy-MM-dd, matching the log file's name.
     */
    private static String modLog() throws IOException {
        return Files.readString(Path.of("plugins/RpCplugin/logs/moderation-" + LocalDate.now() + ".log"));
    }

    /** Only the lines that player received. */
    private static String to(String name, String line) {
        return run(line).lines().filter(l -> l.startsWith("[" + name + "] ")).collect(Collectors.joining("\n"));
    }

    @Test
    void muteSilencesChatSurvivesRestartAndUnmutes() throws Exception {
        // MBt may use /unmute, which lets it ask for its own remaining time with "/unmute time".
        // Both players are placed at the same spot before chatting.
        run("join MBmod", "join MBt", "op MBmod", "perm MBt rpplugin.unmute true",
                "tp MBmod 30000 64 0", "tp MBt 30000 64 0");
        Player target = Bukkit.getPlayerExact("MBt");
        String uuid = target.getUniqueId().toString();
        try {
            // "10m" is expected to appear as "10 мин" in the broadcast and the log.
            String out = run("MBmod: /mute MBt 10m Спам в чате");
            assertTrue(out.contains("[MBmod] " + msg("mute.broadcast", "player", "MBt", "moderator", "MBmod",
                    "reason", "Спам в чате", "time", "10 мин")), out);
            assertTrue(out.contains("[MBt] " + msg("mute.muted_self")), out);
            String json = Files.readString(MUTES);
            assertTrue(json.contains(uuid) && json.contains("Спам в чате"), json);

            // A restart builds MuteManager anew, which reads mutes.json back.
            Constructor<MuteManager> restart = MuteManager.class.getDeclaredConstructor();
            restart.setAccessible(true);
            MuteManager restarted = restart.newInstance();
            try {
                assertTrue(restarted.isMuted(target));
                assertEquals("Спам в чате", restarted.getMuteReason(target));
                // 10 minutes is 600 s, and only moments have passed, so more than 590 s must
                // remain.
                assertTrue(restarted.getRemainingTime(target) > 590);
            } finally {
                // Shut down in finally so the extra instance does not outlive the check, whatever
                // the assertions do.
                restarted.shutdown();
            }

            // Muted chat is answered with the muted notice and must not reach MBmod.
            out = run("MBt: тишина в эфире");
            assertTrue(out.contains("[MBt] " + msg("mute.muted_self")), out);
            assertFalse(out.contains("[MBmod]"), out);
            out = run("MBt: /unmute time");
            // A little under 600 s is left, for example 599 s, which is shown in whole minutes as
            // "9 мин".
            assertTrue(out.contains("[MBt] §c⚠️ Вы замучены!\n[MBt] §7Причина: Спам в чате\n[MBt] §7Осталось: 9 мин"), out);

            out = run("MBmod: /unmute MBt");
            assertTrue(out.contains("[MBt] §a🔊 MBt был размучен!") && out.contains("[MBt] §7Модератор: MBmod"), out);
            // Unmuting removes the player's UUID from the file.
            assertFalse(Files.readString(MUTES).contains(uuid));
            out = run("MBt: /unmute time", "MBt: снова в эфире");
            assertTrue(out.contains("[MBt] §a✅ Вы не замучены!"), out);
            // Once unmuted, MBt's chat reaches MBmod again.
            assertTrue(out.contains("[MBmod]") && out.contains("снова в эфире"), out);

            String log = modLog();
            assertTrue(log.contains("] [MUTE] MBmod замутил MBt | Время: 10 мин | Причина: Спам в чате"), log);
            assertTrue(log.contains("] [UNMUTE] MBmod размутил MBt"), log);
        } finally {
            run("/unmute MBt", "quit MBmod", "quit MBt");
        }
    }

    @Test
    void muteRefusesSelfOpBypassAndBadTime() {
        run("join MBm2", "join MBop", "join MBbyp", "join MBt2", "perm MBm2 rpplugin.mute true",
                "op MBop", "perm MBbyp rpplugin.mute.bypass true");
        try {
            assertEquals("[MBm2] " + msg("mute.self"), to("MBm2", "MBm2: /mute MBm2 10m Спам"));
            assertEquals("[MBm2] " + msg("mute.op"), to("MBm2", "MBm2: /mute MBop 10m Спам"));
            assertEquals("[MBm2] " + msg("mute.bypass"), to("MBm2", "MBm2: /mute MBbyp 10m Спам"));
            assertEquals("[MBm2] " + msg("mute.invalid_time"), to("MBm2", "MBm2: /mute MBt2 10x Спам"));
            assertTrue(run("/unmute MBt2").endsWith("[console] §c❌ Игрок не замучен!"));
        } finally {
            run("quit MBm2", "quit MBop", "quit MBbyp", "quit MBt2");
        }
    }

    @Test
    void shortMutesRunOut() throws IOException {
        run("join MBe1", "join MBe2", "tp MBe1 40000 64 0", "tp MBe2 40000 64 0");
        String uuid = Bukkit.getPlayerExact("MBe2").getUniqueId().toString();
        try {
            // Both mutes last one second and the 1.2-second wait passes their end.
            String muted = run("/mute MBe1 1s Проверка", "/mute MBe2 1s Проверка", "wait 1.2");
            // Chat checks the end time itself, between sweeps.
            String out = run("MBe1: уже можно");
            assertFalse(out.contains(msg("mute.muted_self")), out);
            // MBe1's message reaches the other player, so the expired mute no longer blocks chat.
            assertTrue(out.contains("[MBe2]") && out.contains("уже можно"), out);

            // The sweep every 400 ticks lifts MBe2's mute with a notice.
            String expired = "[MBe2] §a✅ Ваш мут истёк! Вы снова можете писать в чат.";
            StringBuilder seen = new StringBuilder(muted + "\n" + out + "\n");
            for (int i = 0; i < 60 && !seen.toString().contains(expired); i++) {
                seen.append(run("wait 0.5")).append('\n');
            }
            assertTrue(seen.toString().contains(expired), seen.toString());
            // The sweep also removes MBe2's entry from the file.
            assertFalse(Files.readString(MUTES).contains(uuid));
        } finally {
            run("quit MBe1", "quit MBe2");
        }
    }

    @Test
    void banKicksAndRefusesJoinUntilUnban() throws IOException {
        // MBv2 joins and quits so the server knows the name while it is offline; it is banned
        // later in that state.
        run("join MBmod3", "join MBv1", "join MBv2", "quit MBv2", "op MBmod3");
        try {
            String out = run("MBmod3: /ban MBv1 1h Гриф на спавне");
            // The kick screen is matched as a literal, including the frame line and the "1h"
            // duration shown as "1 ч".
            assertTrue(out.contains("[MBv1] (kicked) §c══════════════════════\n§c❌ ВЫ ЗАБАНЕНЫ!\n"
                    + "§7Причина: §fГриф на спавне\n§7Модератор: §fMBmod3\n§7Длительность: §e1 ч\n"), out);
            assertTrue(out.contains("[MBmod3] " + msg("ban.success_temp", "player", "MBv1", "time", "1 ч")), out);
            // A second ban of an already banned player is refused with a single line.
            assertEquals("[MBmod3] " + msg("ban.already_banned", "player", "MBv1"), to("MBmod3", "MBmod3: /ban MBv1 perm Снова"));

            // Both banned players try to rejoin. The timed ban's refusal carries a removal time;
            // the permanent one ends after the reason.
            out = run("MBmod3: /ban MBv2 perm Читы", "join MBv1", "join MBv2");
            assertTrue(out.contains("[MBmod3] " + msg("ban.success_perm", "player", "MBv2")), out);
            assertTrue(out.contains("[MBv1] (kicked) You are banned from this server.\nReason: Гриф на спавне\n"
                    + "Your ban will be removed on "), out);
            assertTrue(out.endsWith("[MBv2] (kicked) You are banned from this server.\nReason: Читы"), out);

            // After both unbans, the rejoins pass without kicks and MBv2 gets the normal join
            // message.
            out = run("MBmod3: /unban MBv1", "MBmod3: /unban MBv2", "join MBv1", "join MBv2");
            assertTrue(out.contains("[MBmod3] §a🔓 §eMBv1§a был разбанен!"), out);
            assertFalse(out.contains("(kicked)"), out);
            assertTrue(out.contains("[MBmod3] " + msg("joinquit.join", "prefix", "", "player", "MBv2")), out);

            String log = modLog();
            assertTrue(log.contains("] [BAN] MBmod3 забанил MBv1 | Время: 1 ч | Причина: Гриф на спавне"), log);
            assertTrue(log.contains("] [BAN] MBmod3 забанил MBv2 | Время: ПЕРМАНЕНТНО | Причина: Читы"), log);
            assertTrue(log.contains("] [UNBAN] MBmod3 разбанил MBv1"), log);
        } finally {
            run("/unban MBv1", "/unban MBv2", "quit MBmod3", "quit MBv1", "quit MBv2");
        }
    }

    @Test
    void banRefusesSelfUnknownOpBypassAndBadInput() {
        run("join MBm4", "join MBop4", "join MBby4", "join MBt4", "perm MBm4 rpplugin.ban true",
                "perm MBm4 rpplugin.unban true", "op MBop4", "perm MBby4 rpplugin.ban.bypass true");
        try {
            // "mbm4" in lower case is still taken as the caller, so the name is compared ignoring
            // case.
            assertEquals("[MBm4] " + msg("ban.self"), to("MBm4", "MBm4: /ban mbm4 1h Гриф"));
            assertEquals("[MBm4] " + msg("ban.not_found", "player", "MBnever4"), to("MBm4", "MBm4: /ban MBnever4 1h Гриф"));
            assertEquals("[MBm4] " + msg("ban.op"), to("MBm4", "MBm4: /ban MBop4 1h Гриф"));
            assertEquals("[MBm4] " + msg("ban.bypass"), to("MBm4", "MBm4: /ban MBby4 1h Гриф"));
            // "1w" is refused as an invalid time, while "1h" in the other cases is accepted.
            assertEquals("[MBm4] " + msg("ban.invalid_time"), to("MBm4", "MBm4: /ban MBt4 1w Гриф"));
            // "аб" is two letters, below the minimum reason length.
            assertEquals("[MBm4] " + msg("ban.reason_too_short"), to("MBm4", "MBm4: /ban MBt4 1h аб"));
            assertEquals("[MBm4] §c❌ Игрок MBt4 не забанен!", to("MBm4", "MBm4: /unban MBt4"));
        } finally {
            run("quit MBm4", "quit MBop4", "quit MBby4", "quit MBt4");
        }
    }
}
