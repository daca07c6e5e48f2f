/*
 * Routes an admin command by its first argument to lock, unlock, announce, reload, top-cache
 * refresh or geo-cache clearing. The rpplugin.admin permission is checked first. Handlers receive
 * the full argument array, so their own arguments start at index 1, and announce and reload check
 * further permissions of their own. A new handler object is created on each call, so handlers keep
 * no state between invocations.
 */
package zenvarix.org.myFirstPlugin.Commands.admin;

import zenvarix.org.myFirstPlugin.utils.GeoCache;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.TopOnlineCache;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class AdminCommand implements CommandExecutor {
    
    @Override
    public boolean onCommand(@NotNull CommandSender sender,
                             @NotNull Command command,
                             @NotNull String label,
                             @NotNull String[] args) {
        
        if (!sender.hasPermission("rpplugin.admin")) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.no_permission"));
            return true;
        }
        
        // With no arguments only the help list is sent.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }
        
        // Lower-casing makes sub-command names case-insensitive, e.g. "LOCK" and "Lock" both reach
        // the lock case.
        String action = args[0].toLowerCase();
        
        switch (action) {
            case "lock":
                new LockCommand().execute(sender, args);
                break;
            case "unlock":
                new UnlockCommand().execute(sender, args);
                break;
            case "announce":
                new AnnounceCommand().execute(sender, args);
                break;
            case "reload":
                // Reload takes nothing beyond the sub-command name, so only the sender is passed
                // on.
                new ReloadCommand().execute(sender);
                break;
                case "topupdate":
                    if (!sender.hasPermission("rpplugin.admin")) {
                        sender.sendMessage(LanguageManager.getInstance().getMessage("commands.no_permission"));
                        return true;
                    }
                    // Forces TopOnlineCache to refresh immediately; the confirmation here is a
                    // fixed string, not a language key.
                    TopOnlineCache.getInstance().forceUpdate();
                    sender.sendMessage(ChatColor.GREEN + "✅ Кеш топа обновлён!");
                    break;
            case "geoclear":
                // Needs no permission beyond rpplugin.admin, which was already checked at the top.
                GeoCache.getInstance().clear();
                sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.geoclear_success"));
                break;
            // An unrecognised first argument gets the unknown-command message; the method still
            // returns true, so Bukkit prints no usage text.
            default:
                sender.sendMessage(LanguageManager.getInstance().getMessage("commands.unknown"));
                break;
        }
        
        return true;
    }
    
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.help_title"));
        sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.help_lock"));
        sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.help_unlock"));
        sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.help_announce"));
        sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.help_reload"));
        sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.help_geoclear"));
    }
}
