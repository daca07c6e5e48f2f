/*
 * Lets a player show themselves a temporary boss bar with a chosen color, style, duration and
 * text, through the create, remove and list subcommands. Bars are kept in a map from player UUID
 * to bar that this executor holds, so each player has at most one bar, and create clears any
 * existing bar first. Create checks the argument count, cooldown, text length, duration, color and
 * style in that order. It then shows the bar only to its creator and schedules its removal after
 * the duration in ticks. Manual remove and the timed removal both go through handleRemove, which
 * drops the map entry and hides the bar.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.CooldownManager;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.LockChecker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class BossBarCommand implements CommandExecutor {

    /**
     * Each entry maps a player's UUID to the bar now shown to them, and this entry is the only
     * handle used later to hide that bar.
     */
    private final Map<UUID, BossBar> activeBossBars = new HashMap<>();
    /**
     * Read once when the executor is built, so RPPlugin's instance must exist by then, and later
     * changes to what getCooldown returns are not seen here.
     */
    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("bossbar");

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        // 1. Проверка прав
        if (!sender.hasPermission("rpplugin.bossbar")) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("bossbar.no_permission"));
            return true;
        }

        // Runs after the permission check, so a console without the permission gets the permission
        // message rather than the player-only one.
        if (!(sender instanceof Player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        Player player = (Player) sender;

        // Проверка блокировки
        if (LockChecker.isLocked(player, "/bossbar")) {
            // LockChecker decides whether the player is blocked from /bossbar, and when it is, the
            // command ends with no reply of its own here.
            return true;
        }

        // 2. Проверка аргументов
        if (args.length < 1) {
            sendHelp(player);
            return true;
        }

        // Lowercasing makes subcommands case-insensitive, so CREATE and Create both reach
        // handleCreate.
        String action = args[0].toLowerCase();

        switch (action) {
            case "create":
                handleCreate(player, args);
                break;
            case "remove":
                handleRemove(player);
                break;
            case "list":
                handleList(player);
                break;
            default:
                sendHelp(player);
                break;
        }

        return true;
    }

    private void sendHelp(Player player) {
        String separator = ChatColor.GOLD + "══════════════════════";
        player.sendMessage(separator);
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.usage"));
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.example"));
        player.sendMessage(separator);
    }

    private void handleCreate(Player player, String[] args) {
        // create needs a color, a style, a duration and at least one word of text: `/bossbar
        // create red solid 30s &aServer restart` fills args[1] through args[4].
        if (args.length < 5) {
            player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.usage"));
            return;
        }

        // Проверка кулдауна
        if (CooldownManager.getInstance().isOnCooldown(player, "bossbar", COOLDOWN_SECONDS)) {
            // The cooldown is checked before any argument is parsed, so a player on cooldown hears
            // only about the wait.
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "bossbar");
            player.sendMessage("§c⏳ Подожди " + remaining + " секунд!");
            return;
        }

        String colorName = args[1].toLowerCase();
        String styleName = args[2].toLowerCase();
        String timeString = args[3].toLowerCase();
        String message = String.join(" ", Arrays.copyOfRange(args, 4, args.length));
        // Translation only swaps & for § in front of valid codes, so the length check below counts
        // the same number of characters as the typed text: "&aHello" is 7 either way.
        message = ChatColor.translateAlternateColorCodes('&', message);

        // Валидация длины сообщения
        if (message.length() > 100) {
            player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.message_too_long"));
            return;
        }

        // Парсим время (переводим в тики)
        long duration = parseTimeToTicks(timeString);
        if (duration == -1) {
            player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.invalid_time"));
            return;
        }

        // Получаем цвет
        BarColor color = getColor(colorName);
        if (color == null) {
            player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.invalid_color"));
            return;
        }

        // Получаем стиль
        BarStyle style = getStyle(styleName);
        if (style == null) {
            player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.invalid_style"));
            return;
        }

        // Удаляем старую босс-бар если есть
        handleRemove(player);

        // Создаём босс-бар
        BossBar bossBar = Bukkit.createBossBar(message, color, style, new BarFlag[0]);
        // Progress is set to full (1.0) and nothing changes it, so the bar stays full until it is
        // removed.
        bossBar.setProgress(1.0);
        // Only the creator is added as a viewer.
        bossBar.addPlayer(player);

        // Сохраняем
        activeBossBars.put(player.getUniqueId(), bossBar);

        // Планируем удаление через указанное время
        Bukkit.getScheduler().runTaskLater(RPPlugin.getInstance(), () -> {
            // The task runs once, after the duration in ticks, and does nothing if the entry is
            // already gone because the bar was removed by hand.
            if (activeBossBars.containsKey(player.getUniqueId())) {
                handleRemove(player);
            }
        }, duration);

        // Форматируем время для отображения
        String timeDisplay = formatTimeDisplay(duration);

        // Сообщение
        String separator = ChatColor.GOLD + "══════════════════════";
        player.sendMessage(separator);
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.created"));
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.color_label", Map.of("color", colorName)));
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.style_label", Map.of("style", styleName)));
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.duration_label", Map.of("duration", timeDisplay)));
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.message_label", Map.of("message", message)));
        player.sendMessage(separator);
    }

    private void handleRemove(Player player) {
        // remove returns the stored bar or null, and removeAll hides the bar from every viewer
        // before the reference is dropped.
        BossBar bossBar = activeBossBars.remove(player.getUniqueId());
        if (bossBar != null) {
            bossBar.removeAll();
            player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.removed"));
        } else {
            player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.no_active"));
        }
    }

    private void handleList(Player player) {
        String separator = ChatColor.GOLD + "══════════════════════";
        player.sendMessage(separator);
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.list_title"));
        // These lines come from fixed message keys, not from getColor or getStyle, so adding a
        // color or style means editing both places.
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.color_blue"));
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.color_green"));
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.color_pink"));
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.color_purple"));
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.color_red"));
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.color_white"));
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.color_yellow"));
        player.sendMessage("");
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.list_style_title"));
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.style_solid"));
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.style_6"));
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.style_10"));
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.style_12"));
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.style_20"));
        player.sendMessage("");
        player.sendMessage(LanguageManager.getInstance().getMessage("bossbar.example_line"));
        player.sendMessage(separator);
    }

    /**
     * Парсит время в тики
     * Поддерживаемые форматы: 30s, 5m, 30m
     */
    private long parseTimeToTicks(String time) {
        // Проверка на null или пустую строку
        if (time == null || time.isEmpty()) return -1;

        // Берём последний символ как единицу измерения
        char unit = time.charAt(time.length() - 1);
        // The last character is the unit and the rest must be a number. "30s" gives 30 × 20 = 600
        // ticks and "5m" gives 5 × 20 × 60 = 6000 ticks. "30" reads unit '0' and returns -1, and
        // "s" leaves an empty number that throws and returns -1.
        String numStr = time.substring(0, time.length() - 1);

        try {
            long value = Long.parseLong(numStr);
            switch (unit) {
                case 's': return value * 20; // секунды в ТИКИ
                case 'm': return value * 20 * 60; // минуты в ТИКИ
                default: return -1;
            }
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Форматирует тики в читаемый вид
     */
    private String formatTimeDisplay(long ticks) {
        // Twenty ticks make one second. 1800 ticks is 90 seconds, shown as "1 мин 30 сек"; 1200
        // ticks shows "1 мин"; 600 ticks shows "30 сек".
        long seconds = ticks / 20;
        if (seconds < 60) {
            return seconds + " сек";
        } else {
            long minutes = seconds / 60;
            long remainingSeconds = seconds % 60;
            if (remainingSeconds > 0) {
                return minutes + " мин " + remainingSeconds + " сек";
            } else {
                return minutes + " мин";
            }
        }
    }

    /**
     * Expects a lowercase name, which handleCreate supplies, and returns null for any unknown name
     * so the caller can reply with invalid_color.
     */
    private BarColor getColor(String name) {
        switch (name) {
            case "blue": return BarColor.BLUE;
            case "green": return BarColor.GREEN;
            case "pink": return BarColor.PINK;
            case "purple": return BarColor.PURPLE;
            case "red": return BarColor.RED;
            case "white": return BarColor.WHITE;
            case "yellow": return BarColor.YELLOW;
            default: return null;
        }
    }

    /**
     * Works the same way as getColor: it accepts the lowercase names solid and segmented_6,
     * segmented_10, segmented_12 or segmented_20, and returns null for anything else.
     */
    private BarStyle getStyle(String name) {
        switch (name) {
            case "solid": return BarStyle.SOLID;
            case "segmented_6": return BarStyle.SEGMENTED_6;
            case "segmented_10": return BarStyle.SEGMENTED_10;
            case "segmented_12": return BarStyle.SEGMENTED_12;
            case "segmented_20": return BarStyle.SEGMENTED_20;
            default: return null;
        }
    }
}
