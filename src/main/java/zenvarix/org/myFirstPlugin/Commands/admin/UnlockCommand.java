/*
 * Clears the server lock held by RPPlugin when the password in args[1] passes
 * plugin.checkPassword, then announces the unlock to everyone and confirms it to the sender; a
 * wrong password leaves the lock unchanged.
 */
package zenvarix.org.myFirstPlugin.Commands.admin;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class UnlockCommand {
    
    public void execute(CommandSender sender, String[] args) {
        
        // args[0] is the sub-command name, so the password must be the second argument.
        if (args.length < 2) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.unlock_usage"));
            return;
        }
        
        String password = args[1];
        RPPlugin plugin = RPPlugin.getInstance();
        
        // Only a matching password reaches setLocked(false, ...) and the broadcast.
        if (plugin.checkPassword(password)) {
            plugin.setLocked(false, null);
            Bukkit.broadcastMessage(LanguageManager.getInstance().getMessage("rpadmin.unlocked"));
            sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.unlocked_success"));
        } else {
            sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.wrong_password"));
        }
    }
}
