/*
 * Shows the calling player a reference card of chat color and formatting codes. Only players may
 * use it. In order, they must hold the shared chat-color permission, not be locked out of the
 * command and be off its cooldown. The card is built from language-file entries, each run through
 * ampersand color-code translation. A gold divider frames it, and blank lines split it into
 * sections for colors, text styles, an example and a permission note.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.CooldownManager;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.LockChecker;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ColorsCommand implements CommandExecutor {

    // Кулдаун команды
    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("colors");

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The rest of the method needs a Player for locks, cooldowns and sending the card, so
        // other senders only get the player-only message.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        // Проверка прав (используем общее право chatcolor)
        if (!player.hasPermission("rpplugin.chatcolor")) {
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.no_permission"));
            return true;
        }

        // Проверка блокировки
        if (LockChecker.isLocked(player, "/colors")) {
            return true;
        }

        // Проверка кулдауна
        if (CooldownManager.getInstance().isOnCooldown(player, "colors", COOLDOWN_SECONDS)) {
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "colors");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        // Красивый заголовок
        String topLine = ChatColor.GOLD + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";
        player.sendMessage(topLine);

        // Заголовок
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.title")));
        player.sendMessage(topLine);
        // Empty messages act as spacer lines between sections.
        player.sendMessage("");

        // Описание
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.intro")));
        player.sendMessage("");

        // Основные цвета
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.color_red")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.color_gold")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.color_yellow")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.color_green")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.color_aqua")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.color_blue")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.color_pink")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.color_purple")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.color_dark_red")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.color_dark_green")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.color_dark_blue")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.color_dark_gray")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.color_gray")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.color_white")));
        player.sendMessage("");

        // Стили текста
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.format_title")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.format_bold")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.format_underline")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.format_italic")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.format_strike")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.format_reset")));
        player.sendMessage("");

        // Примеры
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.example_text")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.example_result")));
        player.sendMessage("");

        // Информация о праве
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', LanguageManager.getInstance().getMessage("colors.permission")));
        player.sendMessage(topLine);

        // Every path returns true, so the server never falls back to printing the command's usage
        // text.
        return true;
    }
}
