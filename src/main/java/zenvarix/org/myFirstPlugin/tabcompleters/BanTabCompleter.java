package zenvarix.org.myFirstPlugin.tabcompleters;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * /ban: the same name, time, reason layout as /mute. Names also include offline players who have
 * played before, since BanCommand can ban them, and "perm" is offered as a time.
 */
public class BanTabCompleter extends MuteTabCompleter {

    public BanTabCompleter() {
        super(Arrays.asList("perm", "1h", "1d", "7d", "30d"),
                Arrays.asList("читы", "гриферство", "оскорбления", "реклама", "багоюз"));
    }

    @Override
    protected List<String> playerNames(CommandSender sender) {
        return TabCompleteUtil.knownPlayerNames();
    }
}
