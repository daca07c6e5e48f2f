/*
 * On join, checks the player's unread mail count and, only when it is above zero, sends one
 * clickable line: a Russian notice with the count and the correctly declined noun, a read button
 * that runs "/mail read", and a clear button that runs "/mail clear", separated by a space. The
 * declension helper picks among the three Russian plural forms.
 */
package zenvarix.org.myFirstPlugin.Listeners;

import zenvarix.org.myFirstPlugin.utils.MailManager;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class MailListener implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        int unreadCount = MailManager.getInstance().getUnreadCount(player.getUniqueId());

        if (unreadCount > 0) {
            TextComponent message = new TextComponent(
                    ChatColor.GREEN + "📬 У вас " + ChatColor.YELLOW + unreadCount + ChatColor.GREEN
                            + " непрочитанных " + declension(unreadCount, "письмо", "письма", "писем") + "! ");

            // КНОПКА ПРОЧИТАТЬ
            TextComponent readButton = new TextComponent(
                    ChatColor.AQUA + "" + ChatColor.UNDERLINE + "[ПРОЧИТАТЬ]");
            // RUN_COMMAND makes the client send the command at once when clicked, instead of
            // putting it in the chat box.
            readButton.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/mail read"));
            readButton.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                    new ComponentBuilder("\u00a7eНажми, чтобы прочитать письма").create()));

            // КНОПКА ОЧИСТИТЬ ВСЁ
            TextComponent clearButton = new TextComponent(
                    ChatColor.RED + "" + ChatColor.UNDERLINE + "[ОЧИСТИТЬ]");
            clearButton.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/mail clear"));
            clearButton.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                    new ComponentBuilder("\u00a7cНажми, чтобы удалить все письма").create()));

            player.spigot().sendMessage(new BaseComponent[]{message, readButton, new TextComponent(" "), clearButton});
        }
    }

    /**
     * Склонение слов по числу
     */
    private String declension(int count, String one, String two, String five) {
        // Only the last two digits matter. Teens always take the third form; otherwise the last
        // digit decides. Examples: 1 and 21 give "письмо", 3 and 24 give "письма", 11, 12, 111, 5
        // and 0 give "писем".
        count = Math.abs(count) % 100;
        int n1 = count % 10;

        if (count > 10 && count < 20)
            return five;
        if (n1 > 1 && n1 < 5)
            return two;
        if (n1 == 1)
            return one;

        return five;
    }
}
