package zenvarix.org.myFirstPlugin.tabcompleters;

/**
 * /coordinates, /geolocate and /statistics: the first argument gets the online players.
 */
public class CoordinatesTabCompleter extends PlayerTabCompleter {

    public CoordinatesTabCompleter() {
        super(false);
    }
}
