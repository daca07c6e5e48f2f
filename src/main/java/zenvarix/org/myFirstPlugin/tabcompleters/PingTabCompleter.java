package zenvarix.org.myFirstPlugin.tabcompleters;

/**
 * /ping: the first argument gets the online players.
 */
public class PingTabCompleter extends PlayerTabCompleter {

    public PingTabCompleter() {
        super(false);
    }
}
