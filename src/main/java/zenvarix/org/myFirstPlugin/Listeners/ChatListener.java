/*
 * Handles every chat message at the lowest priority. It first stops muted players and messages
 * that the anti-spam check rejects. It then strips colour codes when colour chat is off and
 * cancels the event, so the server's own broadcast never happens. A leading "!" or "~" picks
 * global or whisper mode, and anything else is local chat. The text then passes through the
 * profanity filter, then processMessage, then ChatFormatter for each plain-text piece. The
 * assembled component goes to one of three send methods, each of which adds a channel tag, a
 * clickable sender name and a separator. Local and whisper recipients come from distanceManager,
 * which reloadConfig refreshes.
 */
package zenvarix.org.myFirstPlugin.Listeners;

import zenvarix.org.myFirstPlugin.Listeners.Chat.ChatDistanceManager;
import zenvarix.org.myFirstPlugin.Listeners.Chat.ChatFormatter;
import zenvarix.org.myFirstPlugin.Listeners.Chat.VariableResolver;
import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.AntiSpamManager;
import zenvarix.org.myFirstPlugin.utils.IgnoreStorage;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.MuteManager;
import zenvarix.org.myFirstPlugin.utils.ProfanityFilter;
import zenvarix.org.myFirstPlugin.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {

    private final ChatDistanceManager distanceManager;

    // Последнее время сообщения каждого игрока
    private final Map<Player, Long> lastMessageTime = new HashMap<>();

    public ChatListener() {
        this.distanceManager = new ChatDistanceManager();
    }

    /**
     * Получить префикс игрока через LuckPerms API
     */
    private String getPlayerPrefix(Player player) {
        // Returns the prefix with '&' codes turned into colour codes and a trailing space, so
        // "&c[Admin]" becomes "§c[Admin] ". It returns "" when the user is not loaded, when there
        // is no prefix, or when any exception is thrown, for example when LuckPermsProvider.get
        // fails because LuckPerms is not loaded.
        try {
            LuckPerms api = LuckPermsProvider.get();
            // getUser only looks up users LuckPerms already holds in memory and never loads one,
            // so a null result means the prefix is dropped rather than waited for.
            User user = api.getUserManager().getUser(player.getUniqueId());

            if (user == null) {
                return "";
            }

            String prefix = user.getCachedData().getMetaData().getPrefix();

            if (prefix == null || prefix.isEmpty()) {
                return "";
            }

            return ChatColor.translateAlternateColorCodes('&', prefix) + " ";

        } catch (Exception e) {
            // LuckPerms не доступен или произошла ошибка
            return "";
        }
    }

    /**
     * Substitutions run in a fixed order: ping, then cords, then stats. Each one sees the output
     * of the one before. The list holds one String, or, when the text has %item%, the String
     * before it, the item's TextComponent and the String after it.
     */
    private List<Object> processMessage(Player player, String message) {
        List<Object> components = new ArrayList<>();

        // Применяем подстановки
        String processed = VariableResolver.resolvePing(player, message);
        processed = VariableResolver.resolveCords(player, processed);
        processed = VariableResolver.resolveStats(player, processed);
        // Only an Object[] result counts as an item split. Any other return value is ignored, and
        // the already processed String is used as the single piece.
        Object withItem = VariableResolver.resolveItem(player, processed);

        if (withItem instanceof Object[]) {
            components.addAll(Arrays.asList((Object[]) withItem));
        } else {
            components.add(processed);
        }

        return components;
    }

    /**
     * The event is cancelled below and the message is delivered by hand, so handlers at higher
     * priorities receive an event that is already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        String message = event.getMessage();

        // ✅ ПРОВЕРКА: Замучен ли игрок?
        if (MuteManager.getInstance().isMuted(player)) {
            // The player gets three lines from the language file: a notice, the reason and the
            // remaining time formatted by TimeUtil.
            long remaining = MuteManager.getInstance().getRemainingTime(player);
            String reason = MuteManager.getInstance().getMuteReason(player);

            event.setCancelled(true);
            player.sendMessage(LanguageManager.getInstance().getMessage("mute.muted_self"));
            player.sendMessage(LanguageManager.getInstance().getMessage("mute.muted_reason",
                    Map.of("reason", reason)));
            player.sendMessage(LanguageManager.getInstance().getMessage("mute.muted_time",
                    Map.of("time", TimeUtil.formatTime(remaining))));
            return;
        }

        // Проверка антиспама
        String spamCheck = AntiSpamManager.getInstance().checkSpam(player, message);
        if (spamCheck != null) {
            event.setCancelled(true);
            player.sendMessage(spamCheck);
            return;
        }

        // ✅ ОБРАБОТКА ЦВЕТНОГО ЧАТА ЧЕРЕЗ КОНФИГ!
        boolean colorChatEnabled = RPPlugin.getInstance().getConfig().getBoolean("color-chat", true);

        // With colour chat off, '&' followed by 0-9, a-f, k-o or r is stripped. For example, "&cHi
        // &lthere" becomes "Hi there". Only lowercase code letters are matched.
        if (!colorChatEnabled) {
            // ❌ Цветной чат выключен - убираем ВСЕ коды
            message = message.replaceAll("&[0-9a-fk-or]", "");
            // The stripped text is also written back into the event for other handlers. What gets
            // sent, though, is the local copy that is processed below.
            event.setMessage(message);
        }
        // ⚠️ Если включено - проверка на права в ColorListener

        // Отменяем событие, т.к. отправляем вручную
        event.setCancelled(true);

        // Получаем префикс
        String prefix = getPlayerPrefix(player);

        // Определяем тип чата
        boolean isGlobal = message.startsWith("!");
        // Only the first character decides the channel: "!hi" is global, "~hi" is a whisper and
        // "hi" is local. The marker is removed, so a message of just "!" goes out as an empty
        // global line.
        boolean isWhisper = message.startsWith("~");

        if (isGlobal) {
            message = message.substring(1); // Убираем !
        } else if (isWhisper) {
            message = message.substring(1); // Убираем ~
        }

        // Фильтр мата
        message = ProfanityFilter.getInstance().filter(message);

        // Получаем обработанное сообщение
        List<Object> components = processMessage(player, message);

        // Формируем финальное сообщение
        TextComponent fullMessage = new TextComponent();

        // String pieces get the sender's chat colour through ChatFormatter, the item TextComponent
        // is attached unchanged, and a piece of any other type is dropped.
        for (Object obj : components) {
            if (obj instanceof String) {
                // ПРИМЕНЯЕМ ЦВЕТ ЧЕРЕЗ ChatFormatter!
                fullMessage.addExtra(ChatFormatter.formatMessage((String) obj, player));
            } else if (obj instanceof TextComponent) {
                // Готовый компонент добавляем как есть
                fullMessage.addExtra((TextComponent) obj);
            }
        }

        if (isGlobal) {
            sendGlobalChat(player, fullMessage, prefix);
        } else if (isWhisper) {
            sendWhisperChat(player, fullMessage, prefix);
        } else {
            sendLocalChat(player, fullMessage, prefix);
        }
    }

    /**
     * Sends to every online player, including the sender, with no distance or ignore check, and
     * logs the plain text with a GLOBAL tag. The same component objects are reused for every
     * recipient.
     */
    private void sendGlobalChat(Player player, TextComponent message, String prefix) {
        String globalText = LanguageManager.getInstance().getMessage("chat.global_text");
        
        TextComponent text = new TextComponent("🌍 " + ChatColor.GREEN + "[" + globalText + "] ");
        text.setColor(net.md_5.bungee.api.ChatColor.GOLD);
    
        TextComponent name = new TextComponent(prefix + ChatColor.YELLOW + player.getName());
        // Clicking the name fills the chat box with "/tell <name> " so the reader can reply
        // privately. The hover text comes from the language key chat.click_to_message.
        name.setClickEvent(
                new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/tell " + player.getName() + " "));
        name.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                new ComponentBuilder(LanguageManager.getInstance()
                        .getMessage("chat.click_to_message", Map.of("player", player.getName())))
                        .color(net.md_5.bungee.api.ChatColor.YELLOW).create()));
    
        TextComponent separator = new TextComponent(ChatColor.GRAY + ": ");
    
        for (Player recipient : Bukkit.getOnlinePlayers()) {
            recipient.spigot().sendMessage(new BaseComponent[]{text, name, separator, message});
        }
    
        Bukkit.getLogger().info("[GLOBAL] " + player.getName() + ": " + message.toPlainText());
    }
    
    /**
     * Only players returned by distanceManager.getLocalRecipients hear the message. When the
     * sender is in that list, they see the "you" text from the language file in place of their own
     * name. The log line reports how many messages were actually delivered.
     */
    private void sendLocalChat(Player player, TextComponent message, String prefix) {
        String localText = LanguageManager.getInstance().getMessage("chat.local_text");
        
        TextComponent text = new TextComponent("💬 " + ChatColor.DARK_GREEN + "[" + localText + "] ");
        text.setColor(net.md_5.bungee.api.ChatColor.GRAY);
    
        TextComponent name = new TextComponent(prefix + ChatColor.YELLOW + player.getName());
        name.setClickEvent(
                new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/tell " + player.getName() + " "));
        name.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                new ComponentBuilder(LanguageManager.getInstance()
                        .getMessage("chat.click_to_message", Map.of("player", player.getName())))
                        .color(net.md_5.bungee.api.ChatColor.YELLOW).create()));
    
        TextComponent separator = new TextComponent(ChatColor.GRAY + ": ");
    
        String youText = LanguageManager.getInstance().getMessage("chat.you");
        TextComponent senderName = new TextComponent(prefix + ChatColor.YELLOW + youText);
    
        int count = 0;
        List<Player> recipients = distanceManager.getLocalRecipients(player,
                new ArrayList<>(Bukkit.getOnlinePlayers()));
    
        for (Player recipient : recipients) {
            // Players are compared by UUID, not by object identity, to find the sender in the
            // recipient list.
            if (recipient.getUniqueId().equals(player.getUniqueId())) {
                recipient.spigot().sendMessage(new BaseComponent[]{text, senderName, separator, message});
                count++;
            } else if (!IgnoreStorage.getInstance().isIgnored(recipient.getUniqueId(), player.getUniqueId())) {
                recipient.spigot().sendMessage(new BaseComponent[]{text, name, separator, message});
                count++;
            }
        }
    
        Bukkit.getLogger().info("[LOCAL] " + player.getName() + ": " + message.toPlainText() + " (heard by " + count + " players)");
    }
    
    /**
     * Follows the same steps as local chat, but takes its recipients from getWhisperRecipients and
     * uses the whisper tag and darker colours. Ignored and self cases are handled the same way.
     */
    private void sendWhisperChat(Player player, TextComponent message, String prefix) {
        String whisperText = LanguageManager.getInstance().getMessage("chat.whisper_text");
        
        TextComponent text = new TextComponent("🤫 " + ChatColor.DARK_PURPLE + "[" + whisperText + "] ");
        text.setColor(net.md_5.bungee.api.ChatColor.DARK_GRAY);
    
        TextComponent name = new TextComponent(prefix + ChatColor.YELLOW + player.getName());
        name.setClickEvent(
                new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/tell " + player.getName() + " "));
        name.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                new ComponentBuilder(LanguageManager.getInstance()
                        .getMessage("chat.click_to_message", Map.of("player", player.getName())))
                        .color(net.md_5.bungee.api.ChatColor.YELLOW).create()));
    
        TextComponent separator = new TextComponent(ChatColor.DARK_GRAY + ": ");
    
        String youText = LanguageManager.getInstance().getMessage("chat.you");
        TextComponent senderName = new TextComponent(prefix + ChatColor.YELLOW + youText);
    
        int count = 0;
        List<Player> recipients = distanceManager.getWhisperRecipients(player,
                new ArrayList<>(Bukkit.getOnlinePlayers()));
    
        for (Player recipient : recipients) {
            if (recipient.getUniqueId().equals(player.getUniqueId())) {
                recipient.spigot().sendMessage(new BaseComponent[]{text, senderName, separator, message});
                count++;
            } else if (!IgnoreStorage.getInstance().isIgnored(recipient.getUniqueId(), player.getUniqueId())) {
                recipient.spigot().sendMessage(new BaseComponent[]{text, name, separator, message});
                count++;
            }
        }
    
        Bukkit.getLogger().info("[WHISPER] " + player.getName() + ": " + message.toPlainText() + " (heard by " + count + " players)");
    }

    /**
     * Only the distance settings are reloaded. The color-chat flag is already read again for each
     * message.
     */
    public void reloadConfig() {
        distanceManager.reload();
    }
}
