package zenvarix.org.myFirstPlugin.tabcompleters;

/**
 * /ignore: the first argument gets the online players other than the sender.
 */
public class IgnoreTabCompleter extends PlayerTabCompleter {

    public IgnoreTabCompleter() {
        super(true);
    }
}
