/*
 * The tests drive AfkListener from outside: a player goes AFK with /afk, and the return broadcast
 * plus the tab-list name show whether a move, chat line or command ended it. Expected texts are
 * built through LanguageManager.
 */
package zenvarix.org.myFirstPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;

class AfkListenerTest extends ServerTest {

    /**
     * The duration is "0 сек" because each AFK here ends within the same second it began.
     */
    private static String back(String name) {
        return LanguageManager.getInstance().getMessage("afk.off_broadcast", Map.of("player", name, "duration", "0 сек"));
    }

    private static String listName(String name) {
        return Bukkit.getPlayerExact(name).getPlayerListName();
    }

    @Test
    void movingToAnotherBlockEndsAfkButShiftingInsideOneDoesNot() {
        run("join AlMove");
        String out = run("AlMove: /afk");
        assertTrue(out.contains(LanguageManager.getInstance().getMessage("afk.on_broadcast",
                Map.of("player", "AlMove", "reason", LanguageManager.getInstance().getMessage("afk.default_reason")))), out);
        assertTrue(listName("AlMove").contains("[AFK]"));

        // 0.2, 64, 0.7 lies in block 0, 64, 0, the block the test expects the player to be
        // standing in, so AFK must stay.
        out = run("tp AlMove 0.2 64 0.7");
        assertFalse(out.contains(back("AlMove")), out);
        assertTrue(listName("AlMove").contains("[AFK]"));

        // x 3 is three blocks away, a block change, so AFK ends.
        out = run("tp AlMove 3 64 0");
        assertTrue(out.contains("[AlMove] " + back("AlMove")), out);
        // Ending AFK resets the list name to the plain white name.
        assertEquals("§fAlMove", listName("AlMove"));
        run("quit AlMove");
    }

    @Test
    void chatAndOtherCommandsEndAfkButAfkUnderCooldownDoesNot() {
        run("join AlChat", "tp AlChat 20000 64 0", "AlChat: /afk");
        assertTrue(run("AlChat: hello there").contains("[AlChat] " + back("AlChat")));
        assertFalse(listName("AlChat").contains("[AFK]"));

        run("join AlCmd", "tp AlCmd 20100 64 0", "AlCmd: /afk");
        // A second /afk right after the first is refused by the cooldown, and the listener skips
        // /afk, so AFK stays on.
        String out = run("AlCmd: /afk");
        assertFalse(out.contains(back("AlCmd")), out);
        assertTrue(listName("AlCmd").contains("[AFK]"));
        // Any other command, here /ping, ends AFK.
        assertTrue(run("AlCmd: /ping").contains("[AlCmd] " + back("AlCmd")));
        assertFalse(listName("AlCmd").contains("[AFK]"));
        run("quit AlChat", "quit AlCmd");
    }
}
