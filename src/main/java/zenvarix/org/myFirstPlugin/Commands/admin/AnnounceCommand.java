/*
 * Broadcasts an admin announcement in two forms, a gold-framed chat message and an on-screen title
 * for every online player. It receives the whole admin argument array, so args[0] is the
 * sub-command name and the text starts at args[1].
 */
package zenvarix.org.myFirstPlugin.Commands.admin;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AnnounceCommand {
    
    public void execute(CommandSender sender, String[] args) {
        
        if (!sender.hasPermission("rpplugin.announce")) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.no_permission"));
            return;
        }
        
        // At least one word must follow the sub-command name.
        if (args.length < 2) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.announce_usage"));
            return;
        }
        
        String rawMessage = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        
        // The 500-character limit counts the raw text, including & colour codes.
        if (rawMessage.length() > 500) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("announce.too_long"));
            return;
        }
        
        String message;
        try {
            message = ChatColor.translateAlternateColorCodes('&', rawMessage);
        } catch (Exception e) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("announce.error"));
            return;
        }
        
        // Отправляем сообщение всем игрокам
        String topLine = ChatColor.GOLD + "══════════════════════";
        Bukkit.broadcastMessage(topLine);
        Bukkit.broadcastMessage(message);
        Bukkit.broadcastMessage(topLine);
        
        // Заголовок для всех
        for (Player player : Bukkit.getOnlinePlayers()) {
            try {
                // The title line uses at most the first 40 raw characters. The timings 10, 70 and
                // 20 are fade-in, stay and fade-out in ticks, i.e. 0.5 s, 3.5 s and 1 s at 20
                // ticks per second.
                String titleMsg = rawMessage.length() > 40 ? rawMessage.substring(0, 40) : rawMessage;
                player.sendTitle(
                    ChatColor.RED + "📢 ОБЪЯВЛЕНИЕ",
                    ChatColor.translateAlternateColorCodes('&', titleMsg),
                    10, 70, 20
                );
            } catch (Exception e) {}
        }
        
        // The confirmation goes only to the sender, after chat and titles have been sent.
        sender.sendMessage(LanguageManager.getInstance().getMessage("rpadmin.announce_sent"));
    }
}
