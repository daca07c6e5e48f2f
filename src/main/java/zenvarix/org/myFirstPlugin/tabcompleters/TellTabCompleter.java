package zenvarix.org.myFirstPlugin.tabcompleters;

/**
 * /tell: the first argument gets the online players other than the sender.
 */
public class TellTabCompleter extends PlayerTabCompleter {

    public TellTabCompleter() {
        super(true);
    }
}
