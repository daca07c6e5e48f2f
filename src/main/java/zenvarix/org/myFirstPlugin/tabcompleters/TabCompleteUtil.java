package zenvarix.org.myFirstPlugin.tabcompleters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Shared helpers for the tab completers: the prefix filter and the player name lists.
 */
public final class TabCompleteUtil {

    private TabCompleteUtil() {
    }

    /**
     * Keeps the options that start with the typed text. Both sides are lowercased, so case is
     * ignored, and an empty argument keeps every option. Never returns null.
     */
    public static List<String> filter(Collection<String> options, String current) {
        String prefix = current.toLowerCase();
        return options.stream()
                .filter(option -> option.toLowerCase().startsWith(prefix))
                .collect(Collectors.toList());
    }

    /**
     * Names of the online players. When without is given, the player with that name is left out,
     * so a sender does not get their own name.
     */
    public static List<String> onlinePlayerNames(CommandSender without) {
        List<String> names = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (without != null && player.getName().equals(without.getName())) {
                continue;
            }
            names.add(player.getName());
        }
        return names;
    }

    /**
     * Online players, then every offline player who has played here before. A set drops the names
     * that are both online and known offline.
     */
    public static List<String> knownPlayerNames() {
        Set<String> names = new LinkedHashSet<>(onlinePlayerNames(null));
        for (OfflinePlayer offline : Bukkit.getOfflinePlayers()) {
            // Offline entries can have no name, so those are skipped.
            if (offline.hasPlayedBefore() && offline.getName() != null) {
                names.add(offline.getName());
            }
        }
        return new ArrayList<>(names);
    }
}
