package zenvarix.org.myFirstPlugin;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;

import standin.Console;
import standin.StandinServer;

/**
 * Starts the stand-in server with RPPlugin from its own plugin.yml once per test JVM; tests talk
 * to it through console lines and read what players and the console received.
 */
public abstract class ServerTest {

    protected static Console console;

    @BeforeAll
    static synchronized void startServer() {
        if (console == null) {
            console = new Console(StandinServer.start(new File("."), null));
        }
    }

    /** Runs the console lines one after another and returns every line printed meanwhile. */
    protected static String run(String... lines) {
        int mark = Console.LOG.size();
        for (String line : lines) {
            console.handle(line);
        }
        return String.join("\n", Console.LOG.subList(mark, Console.LOG.size()));
    }
}
