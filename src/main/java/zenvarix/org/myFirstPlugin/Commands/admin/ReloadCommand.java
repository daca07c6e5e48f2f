/*
 * Reloads the plugin's runtime settings in a fixed order and sends a progress message after each
 * step. The main config is reloaded first, then the language data, then the anti-spam and
 * profanity filter configs. The chat listener is rebuilt next and the geolocation cache cleared,
 * followed by a final success message.
 */
package zenvarix.org.myFirstPlugin.Commands.admin;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.AntiSpamManager;
import zenvarix.org.myFirstPlugin.utils.GeoCache;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.ProfanityFilter;

import org.bukkit.command.CommandSender;

public class ReloadCommand {
    
    public void execute(CommandSender sender) {
        
        // This needs its own rpplugin.admin.reload permission on top of the rpplugin.admin check
        // done by the dispatcher.
        if (!sender.hasPermission("rpplugin.admin.reload")) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.no_permission"));
            return;
        }
        
        RPPlugin plugin = RPPlugin.getInstance();
        
        // 1. Перезагружаем основной конфиг
        plugin.reloadConfig();
        // This message is resolved before LanguageManager.reload runs, so it still uses the
        // previously loaded language data.
        sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.reload_config"));
        
        // 2. Перезагружаем менеджер языков
        LanguageManager.getInstance().reload();
        sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.reload_lang"));
        
        // 3. Перезагружаем конфиги менеджеров
        AntiSpamManager.getInstance().loadConfig();
        sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.reload_antispam"));
        
        ProfanityFilter.getInstance().loadConfig();
        sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.reload_profanity"));
        
        // 4. Перезагружаем ChatListener
        plugin.reloadChatListener();
        sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.reload_chat"));
        
        // 5. Очищаем кеш геолокации
        GeoCache.getInstance().clear();
        sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.reload_geo"));
        
        sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.reload_success"));
    }
}
