package zenvarix.org.myFirstPlugin.tabcompleters;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * /kick: the first argument gets the online players, every later argument a few reasons.
 */
public class KickTabCompleter extends PlayerTabCompleter {

    private final List<String> reasons = Arrays.asList(
            "нарушение", "флуд", "оскорбления", "афк", "перезайди"
    );

    public KickTabCompleter() {
        super(false);
    }

    @Override
    protected List<String> completeLater(CommandSender sender, String[] args) {
        return TabCompleteUtil.filter(reasons, args[args.length - 1]);
    }
}
