package zenvarix.org.myFirstPlugin.tabcompleters;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * /mute: online players, then a time that TimeUtil.parseTime reads (digits and s, m, h or d), then
 * reasons for every later argument. BanTabCompleter reuses this layout with its own lists.
 */
public class MuteTabCompleter extends PlayerTabCompleter {

    private final List<String> times;
    private final List<String> reasons;

    public MuteTabCompleter() {
        this(Arrays.asList("5m", "10m", "30m", "1h", "1d"),
                Arrays.asList("спам", "флуд", "капс", "мат", "оскорбления", "реклама"));
    }

    protected MuteTabCompleter(List<String> times, List<String> reasons) {
        super(false);
        this.times = times;
        this.reasons = reasons;
    }

    @Override
    protected List<String> completeLater(CommandSender sender, String[] args) {
        // The second argument is the time; everything after it is the reason.
        if (args.length == 2) {
            return TabCompleteUtil.filter(times, args[1]);
        }
        return TabCompleteUtil.filter(reasons, args[args.length - 1]);
    }
}
