/*
 * Bans a player by name, either permanently or until a parsed expiry, after a chain of guard
 * checks that each reply to the sender and return early. The target is looked up first among
 * online players, then in the server's cached offline profiles, then by a case-insensitive scan of
 * every known offline player, and only players who have joined before are accepted. Op and bypass
 * protection is checked only when the target is online. A successful ban goes into the NAME ban
 * list and is followed by a kick if the typed name is online, a framed server broadcast and a
 * ModerationLogger entry. Every path returns true, so Bukkit never prints the command's usage
 * text.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.ModerationLogger;
import zenvarix.org.myFirstPlugin.utils.TimeUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Holds no fields, so every call works only from its arguments and the current server state.
 */
public class BanCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        // 1. Проверка прав
        if (!sender.hasPermission("rpplugin.ban")) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.no_permission"));
            return true;
        }

        // 2. Проверка аргументов
        if (args.length < 3) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("ban.usage"));
            return true;
        }

        // Arguments are the target, a duration token and the reason words: `/ban Steve perm
        // griefing the spawn` gives target Steve, time perm and reason "griefing the spawn".
        String targetName = args[0];
        String timeString = args[1];
        // Words from index 2 on are joined with single spaces, so the length limits below count
        // those spaces too.
        String reason = String.join(" ", Arrays.copyOfRange(args, 2, args.length));

        // 3. Валидация причины
        if (reason.length() > 100) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("ban.reason_too_long"));
            return true;
        }

        // With the check above, reasons must be 3 to 100 characters inclusive: "ab" is refused and
        // "abc" is accepted.
        if (reason.length() < 3) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("ban.reason_too_short"));
            return true;
        }

        // 4. Защита от самобана
        if (sender instanceof Player && ((Player) sender).getName().equalsIgnoreCase(targetName)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("ban.self"));
            return true;
        }

        // 5. ПОИСК ИГРОКА (ОНЛАЙН И ОФФЛАЙН)
        OfflinePlayer target = null;

        // Ищем онлайн
        Player onlinePlayer = Bukkit.getPlayer(targetName);
        if (onlinePlayer != null) {
            target = onlinePlayer;
        } else {
            // Ищем оффлайн (если игрок когда-либо заходил)
            target = Bukkit.getOfflinePlayerIfCached(targetName);

            // Если не нашли в кэше, пытаемся по имени
            if (target == null || !target.hasPlayedBefore()) {
                // Each known offline player is compared case-insensitively and the first match
                // wins; getName can return null for a profile with no recorded name, and the null
                // check skips those.
                for (OfflinePlayer offline : Bukkit.getOfflinePlayers()) {
                    if (offline.getName() != null && offline.getName().equalsIgnoreCase(targetName)) {
                        target = offline;
                        break;
                    }
                }
            }
        }

        // Если игрок не найден
        if (target == null || !target.hasPlayedBefore()) {
            // The hasPlayedBefore test also rejects a profile that exists but never joined, so
            // such names get the not-found reply with the name as it was typed.
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("player", targetName);
            sender.sendMessage(LanguageManager.getInstance().getMessage("ban.not_found", placeholders));
            return true;
        }

        // 6. Проверка, не забанен ли уже
        if (target.isBanned()) {
            Map<String, String> placeholders = new HashMap<>();
            // From here on the resolved profile's name is used, so its stored spelling appears in
            // messages and is the key written to the ban list.
            placeholders.put("player", target.getName());
            sender.sendMessage(LanguageManager.getInstance().getMessage("ban.already_banned", placeholders));
            return true;
        }

        // 7. Защита от бана операторов/администраторов (только для онлайн)
        Player onlineTarget = Bukkit.getPlayer(target.getName());
        if (onlineTarget != null) {
            // An op sender may ban an op target, and a target holding rpplugin.ban.bypass can be
            // banned only by a sender holding rpplugin.ban.override.
            if (onlineTarget.isOp() && !sender.isOp()) {
                sender.sendMessage(LanguageManager.getInstance().getMessage("ban.op"));
                return true;
            }

            if (onlineTarget.hasPermission("rpplugin.ban.bypass") && !sender.hasPermission("rpplugin.ban.override")) {
                sender.sendMessage(LanguageManager.getInstance().getMessage("ban.bypass"));
                return true;
            }
        }

        // 8. Получаем имя администратора
        String adminName = sender instanceof Player ? ((Player) sender).getName() : "Консоль";

        // 9. Перманентный бан
        if (timeString.equalsIgnoreCase("perm")) {
            // A null expiry makes the NAME ban permanent, and the ban is recorded before the kick
            // so it already exists when the player is disconnected.
            Bukkit.getBanList(BanList.Type.NAME).addBan(target.getName(), reason, null, adminName);

            // КИК С ПРИЧИНОЙ (для онлайн игрока)
            Player bannedOnline = Bukkit.getPlayer(targetName);
            if (bannedOnline != null) {
                bannedOnline.kickPlayer(ChatColor.RED + "══════════════════════\n" +
                        ChatColor.RED + "❌ ВЫ ЗАБАНЕНЫ!\n" +
                        ChatColor.GRAY + "Причина: " + ChatColor.WHITE + reason + "\n" +
                        ChatColor.GRAY + "Модератор: " + ChatColor.WHITE + adminName + "\n" +
                        ChatColor.RED + "══════════════════════");
            }

            // ОПОВЕЩЕНИЕ
            Bukkit.broadcastMessage(ChatColor.RED + "══════════════════════");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("player", target.getName());
            Bukkit.broadcastMessage(LanguageManager.getInstance().getMessage("ban.success_perm", placeholders));
            Bukkit.broadcastMessage(ChatColor.GRAY + "Модератор: " + ChatColor.WHITE + adminName);
            Bukkit.broadcastMessage(ChatColor.GRAY + "Причина: " + ChatColor.WHITE + reason);
            Bukkit.broadcastMessage(ChatColor.RED + "══════════════════════");

            // The log gets a fixed permanent label here, where a temporary ban passes its
            // formatted duration.
            ModerationLogger.getInstance().logBan(sender, target, "ПЕРМАНЕНТНО", reason);
            return true;
        }

        // 10. Временный бан
        long seconds = TimeUtil.parseTime(timeString);
        // Here -1 is the only failure value checked for from TimeUtil.parseTime.
        if (seconds == -1) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("ban.invalid_time"));
            return true;
        }

        // Seconds are turned into milliseconds and added to the current time, so 3600 seconds sets
        // the expiry 3,600,000 ms from now.
        Date banExpires = new Date(System.currentTimeMillis() + (seconds * 1000));
        Bukkit.getBanList(BanList.Type.NAME).addBan(target.getName(), reason, banExpires, adminName);

        // The same formatted text is shown on the kick screen, in the broadcast and in the log, so
        // all three agree.
        String formattedTime = TimeUtil.formatTime(seconds);

        // КИК С ПРИЧИНОЙ (для онлайн игрока)
        Player bannedOnline = Bukkit.getPlayer(targetName);
        if (bannedOnline != null) {
            bannedOnline.kickPlayer(ChatColor.RED + "══════════════════════\n" +
                    ChatColor.RED + "❌ ВЫ ЗАБАНЕНЫ!\n" +
                    ChatColor.GRAY + "Причина: " + ChatColor.WHITE + reason + "\n" +
                    ChatColor.GRAY + "Модератор: " + ChatColor.WHITE + adminName + "\n" +
                    ChatColor.GRAY + "Длительность: " + ChatColor.YELLOW + formattedTime + "\n" +
                    ChatColor.RED + "══════════════════════");
        }

        // ОПОВЕЩЕНИЕ
        Bukkit.broadcastMessage(ChatColor.RED + "══════════════════════");
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", target.getName());
        placeholders.put("time", formattedTime);
        Bukkit.broadcastMessage(LanguageManager.getInstance().getMessage("ban.success_temp", placeholders));
        Bukkit.broadcastMessage(ChatColor.GRAY + "Модератор: " + ChatColor.WHITE + adminName);
        Bukkit.broadcastMessage(ChatColor.GRAY + "Причина: " + ChatColor.WHITE + reason);
        Bukkit.broadcastMessage(ChatColor.GRAY + "Длительность: " + ChatColor.YELLOW + formattedTime);
        Bukkit.broadcastMessage(ChatColor.RED + "══════════════════════");

        ModerationLogger.getInstance().logBan(sender, target, formattedTime, reason);
        return true;
    }
}
