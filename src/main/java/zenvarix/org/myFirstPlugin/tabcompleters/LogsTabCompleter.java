package zenvarix.org.myFirstPlugin.tabcompleters;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * /logs: the first argument gets the dates of the moderation log files that exist, newest first.
 * ModerationLogger writes them as plugins/RpCplugin/logs/moderation-<yyyy-MM-dd>.log.
 */
public class LogsTabCompleter implements TabCompleter {

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        if (args.length != 1) {
            return new ArrayList<>();
        }

        List<String> dates = new ArrayList<>();
        File[] files = new File("plugins/RpCplugin/logs")
                .listFiles((dir, name) -> name.startsWith("moderation-") && name.endsWith(".log"));
        // listFiles gives null when the folder does not exist yet.
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                dates.add(name.substring("moderation-".length(), name.length() - ".log".length()));
            }
        }
        // yyyy-MM-dd sorts by date as text, so the reverse order puts the newest first.
        dates.sort(Collections.reverseOrder());
        return TabCompleteUtil.filter(dates, args[0]);
    }
}
