/*
 * Types each partial command line as TbA through the "tab TbA:" console line and compares the
 * single "(tab)" output line with the expected comma-joined list. Setup must come first: TbA is
 * made op, TbOff joins and quits so it is known offline, and TbOff is banned so /unban has an
 * entry to offer. Two empty log files dated 2000 are created for the /logs rows. The ban and the
 * files are undone in finally, so later tests do not see them.
 */
package zenvarix.org.myFirstPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * Every registered tab completer through the server's completion of a typed command line.
 * TbA types; TbB is online; TbOff has played and is offline (banned for /unban meanwhile).
 */
class TabCompletionTest extends ServerTest {

    @Test
    void completersOfferTheirArguments() throws IOException {
        // LocalDate.toString gives the ISO form yyyy-MM-dd, the same date format as the log file
        // names.
        String today = LocalDate.now().toString();
        File[] oldLogs = {new File("plugins/RpCplugin/logs/moderation-2000-01-01.log"),
                new File("plugins/RpCplugin/logs/moderation-2000-01-02.log")};
        run("join TbA", "join TbB", "join TbOff", "quit TbOff", "op TbA");
        try {
            run("/ban TbOff 1d tabtest");
            // Two older moderation logs, so /logs shows its newest-first order.
            for (File log : oldLogs) log.createNewFile();
            // An empty expected list leaves "[TbA] (tab) " with a trailing space, which strip
            // removes on both sides before comparing. Rows show the rules: /kick offers online
            // players including TbA, /tell and /ignore leave out the typer, /mute offers no
            // offline players, "GEO" matches geoclear regardless of case, and the 2000 logs come
            // newest first.
            String[][] table = {
                    // typed line → the whole completion list
                    {"/kick Tb", "TbA, TbB"},
                    {"/kick TbB а", "афк"},
                    {"/ban TbO", "TbOff"},
                    {"/ban TbB p", "perm"},
                    {"/ban TbB perm б", "багоюз"},
                    {"/mute TbO", ""},
                    {"/mute TbB 5", "5m"},
                    {"/mute TbB 5m к", "капс"},
                    {"/unban TbO", "TbOff"},
                    {"/tell Tb", "TbB"},
                    {"/ignore Tb", "TbB"},
                    {"/coordinates Tb", "TbA, TbB"},
                    {"/geolocate Tb", "TbA, TbB"},
                    {"/statistics Tb", "TbA, TbB"},
                    {"/ping Tb", "TbA, TbB"},
                    {"/rpadmin ", "lock, unlock, announce, reload, topupdate, geoclear"},
                    {"/rpadmin GEO", "geoclear"},
                    {"/logs " + today, today},
                    {"/logs 2000-01", "2000-01-02, 2000-01-01"},
                    {"/mail ", "send, read, clear, check"},
                    {"/mail send TbO", "TbOff"},
                    {"/mail read TbO", ""},
                    {"/bossbar ", "create, remove, list"},
                    {"/bossbar create ", "blue, green, pink, purple, red, white, yellow"},
                    {"/bossbar create red ", "solid, segmented_6, segmented_10, segmented_12, segmented_20"},
                    {"/bossbar create red solid ", "10s, 30s, 1m, 5m, 10m"},
                    {"/bossbar create red solid 10s ", ""},
                    {"/broadcast &e", "&e&l📢 ОБЪЯВЛЕНИЕ!"},
                    {"/stream ", "https://twitch.tv/, https://youtube.com/@, https://kick.com/"},
                    {"/stream https://kick.com/x &c", "&c"},
                    {"/video ", "https://youtu.be/, https://youtube.com/watch?v=, https://youtube.com/shorts/"},
                    {"/video https://youtu.be/x &a&l", "&a&l🎬 НОВОЕ ВИДЕО!"},
            };
            for (String[] row : table) {
                assertEquals(("[TbA] (tab) " + row[1]).strip(), run("tab TbA: " + row[0]).strip(), row[0]);
            }
        } finally {
            // The old log files are deleted before the unban, so their removal does not depend on
            // the console commands succeeding.
            for (File log : oldLogs) log.delete();
            run("/unban TbOff", "quit TbA", "quit TbB");
        }
    }
}
