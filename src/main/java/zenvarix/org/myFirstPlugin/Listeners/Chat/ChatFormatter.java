/*
 * Turns a raw chat line into a BungeeCord component with optional & color codes, markdown-like
 * markers rewritten to section-sign style codes, and ||spoiler|| spans swapped for a masked label
 * whose hover reveals the hidden text. Color translation depends on both the color-chat config
 * flag and the sender's rpplugin.chatcolor permission, while styles and spoilers apply to
 * everyone.
 */
package zenvarix.org.myFirstPlugin.Listeners.Chat;

import zenvarix.org.myFirstPlugin.RPPlugin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Класс для форматирования сообщений чата
 */
public class ChatFormatter {
    /**
     * Matches ||text|| where text is non-empty and contains no '|', so "||a|b||" is not treated as
     * a spoiler.
     */
    private static final Pattern SPOILER_PATTERN = Pattern.compile("\\|\\|([^\\|]+)\\|\\|");
    
    /**
     * Форматирует сообщение с поддержкой цветов, спойлеров и текстовых стилей
     */
    public static TextComponent formatMessage(String message, Player player) {
        TextComponent result = new TextComponent();
        
        // Проверяем config для цветного чата
        boolean colorChatEnabled = RPPlugin.getInstance().getConfig().getBoolean("color-chat", true);
        
        // Both gates must pass, and color-chat defaults to true when the key is missing.
        if (colorChatEnabled && player.hasPermission("rpplugin.chatcolor")) {
            message = ChatColor.translateAlternateColorCodes('&', message);
        }
        
        Matcher matcher = SPOILER_PATTERN.matcher(message);
        
        // Обработка стилей текста (жирный, курсив и т.д.)
        message = message.replaceAll("\\*\\*([^\\*]+)\\*\\*", "§l$1§r"); // **жирный**
        message = message.replaceAll("##([^#]+)##", "§o$1§r"); // ##курсив##
        message = message.replaceAll("__([^_]+)__", "§n$1§r"); // __подчеркнутый__
        message = message.replaceAll("~~([^~]+)~~", "§m$1§r"); // ~~зачеркнутый~~
        message = message.replaceAll("\\?\\?([^\\?]+)\\?\\?", "§k$1§r"); // ??обфускация??
        
        int lastIndex = 0;
        // Plain text between matches becomes its own component and each spoiler becomes a masked
        // one. lastIndex tracks where the next plain run starts.
        while (matcher.find()) {
            // Добавить текст до спойлера
            if (matcher.start() > lastIndex) {
                String before = message.substring(lastIndex, matcher.start());
                result.addExtra(new TextComponent(before));
            }
            
            // Создать спойлер
            String spoilerText = matcher.group(1);
            // The visible label is fixed, so the spoiler's length is not exposed. The hover shows
            // group 1 without the bars.
            TextComponent spoiler = new TextComponent("§8§o§l?????§r");
            spoiler.setHoverEvent(new HoverEvent(
                HoverEvent.Action.SHOW_TEXT, 
                new ComponentBuilder(spoilerText).create()
            ));
            
            result.addExtra(spoiler);
            lastIndex = matcher.end();
        }
        
        // Добавить оставшийся текст
        if (lastIndex < message.length()) {
            String remaining = message.substring(lastIndex);
            result.addExtra(new TextComponent(remaining));
        }
        
        return result;
    }
}
