/*
 * Checks the plugin's whole life on the shared server. Every command listed in the bundled
 * plugin.yml must have an executor, /rp help must show the first of six pages, and an unknown
 * /rpadmin subcommand must get the unknown-command text. Stopping the server must then disable the
 * plugin and print "RPPlugin выключен!" as the last line.
 */
package zenvarix.org.myFirstPlugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import standin.Console;
import standin.StandinServer;

/** Runs last: it disables the plugin that every other test class shares. */
@Order(Integer.MAX_VALUE)
class PluginLifecycleTest extends ServerTest {

    @Test
    void enablesWithEveryCommandBoundAndDisables() {
        RPPlugin plugin = RPPlugin.getInstance();
        assertTrue(plugin.isEnabled());
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(new InputStreamReader(
                plugin.getResource("plugin.yml"), StandardCharsets.UTF_8));
        // getKeys(false) yields only the top-level command names; a command without an executor
        // fails the test with its name as the message.
        for (String name : yml.getConfigurationSection("commands").getKeys(false)) {
            assertNotNull(plugin.getCommand(name).getExecutor(), name);
        }
        String help = run("join Lifecycle", "Lifecycle: /rp help");
        assertTrue(help.contains("Страница 1/6") && help.contains("/rp help 2"), help);
        // The line has no player prefix, so the command runs as the console and the answer is
        // expected under "[console] ".
        assertTrue(run("/rpadmin foo").contains("[console] "
                + LanguageManager.getInstance().getMessage("commands.unknown")));

        // The log size is recorded before stopping, so only lines printed during shutdown are
        // checked for the farewell line.
        int mark = Console.LOG.size();
        StandinServer.get().stop();
        assertFalse(plugin.isEnabled());
        assertTrue(String.join("\n", Console.LOG.subList(mark, Console.LOG.size())).endsWith("RPPlugin выключен!"));
    }
}
