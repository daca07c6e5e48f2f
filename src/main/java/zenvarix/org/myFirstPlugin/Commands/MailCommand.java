/*
 * Handles the player-only /mail command, choosing by first argument between sending, listing or
 * reading, clearing, and counting stored letters. Each branch works on the MailManager singleton
 * keyed by the player's UUID and builds replies from LanguageManager keys. The lock check applies
 * to every subcommand, but anti-spam and cooldown gate only sending. Sending then checks message
 * length, name length, that the recipient has joined before, that it is not the sender, and ignore
 * relations in both directions, before storing the letter and notifying the recipient if online.
 * Letter numbers shown to players are 1-based and map to 0-based positions in the list from
 * getAllMails, so reading and deleting depend on that list's order.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.AntiSpamManager;
import zenvarix.org.myFirstPlugin.utils.CooldownManager;
import zenvarix.org.myFirstPlugin.utils.IgnoreStorage;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.LockChecker;
import zenvarix.org.myFirstPlugin.utils.MailManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class MailCommand implements CommandExecutor {

    /**
     * Read once when this executor is constructed, so the "mail" cooldown stays fixed for the
     * lifetime of the instance, and RPPlugin's instance must already exist at that point.
     */
    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("mail");

    /**
     * Every path returns true, so Bukkit never falls back to printing the command's registered
     * usage text.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        if (!(sender instanceof Player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        Player player = (Player) sender;

        // Проверка блокировки
        if (LockChecker.isLocked(player, "/mail")) {
            // When locked, the command stops here and sends no message of its own.
            return true;
        }

        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Lowercasing lets "SEND" or "Send" reach the same case as "send".
        String subCmd = args[0].toLowerCase();

        switch (subCmd) {
            // Only this branch is throttled; read, clear and check run without spam or cooldown
            // checks.
            case "send":
                // Проверка антиспама для mail
                String spamCheck = AntiSpamManager.getInstance().checkCommandSpam(player, "mail");
                if (spamCheck != null) {
                    player.sendMessage(spamCheck);
                    return true;
                }

                // Проверка кулдауна
                if (CooldownManager.getInstance().isOnCooldown(player, "mail", COOLDOWN_SECONDS)) {
                    int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "mail");
                    // Unlike the other replies, this text is written in code rather than looked up
                    // by key.
                    player.sendMessage("§c⏳ Подожди " + remaining + " секунд!");
                    return true;
                }

                // The spam and cooldown checks above run before any argument validation, so a
                // malformed send still passes through them first.
                handleSend(player, args);
                break;
            case "read":
                handleRead(player, args);
                break;
            case "clear":
                handleClear(player);
                break;
            case "check":
                handleCheck(player);
                break;
            // Any unknown subcommand falls back to the help listing.
            default:
                sendHelp(player);
                break;
        }

        return true;
    }

    private void sendHelp(Player player) {
        String topLine = String.valueOf(ChatColor.GOLD) + "══════════════════════";
        player.sendMessage(topLine);
        player.sendMessage(LanguageManager.getInstance().getMessage("mail.help_title"));
        player.sendMessage(topLine);
        player.sendMessage(LanguageManager.getInstance().getMessage("mail.send_usage"));
        player.sendMessage(LanguageManager.getInstance().getMessage("mail.read_usage"));
        player.sendMessage(LanguageManager.getInstance().getMessage("mail.read_number_usage"));
        player.sendMessage(LanguageManager.getInstance().getMessage("mail.clear_usage"));
        player.sendMessage(LanguageManager.getInstance().getMessage("mail.check_usage"));
        player.sendMessage(topLine);
    }

    /**
     * Needs a recipient plus at least one word: "/mail send Alex hi there" gives targetName "Alex"
     * and message "hi there", the words after the name rejoined with single spaces.
     */
    private void handleSend(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage(LanguageManager.getInstance().getMessage("mail.send_usage"));
            return;
        }

        String targetName = args[1];
        String message = String.join(" ", Arrays.copyOfRange(args, 2, args.length));

        // The limit covers the joined text including spaces, so 101 characters are refused and 100
        // pass.
        if (message.length() > 100) {
            player.sendMessage(LanguageManager.getInstance().getMessage("mail.message_too_long"));
            return;
        }

        // Minecraft usernames are at most 16 characters, so longer input is refused before any
        // player lookup.
        if (targetName.length() > 16) {
            player.sendMessage(LanguageManager.getInstance().getMessage("tell.invalid_name"));
            return;
        }

        // Lookup by name; hasPlayedBefore is false for names that never joined this server, which
        // turns typos into the not-found reply.
        OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
        if (!target.hasPlayedBefore()) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("player", targetName);
            player.sendMessage(LanguageManager.getInstance().getMessage("mail.target_not_found", placeholders));
            return;
        }

        if (target.getUniqueId().equals(player.getUniqueId())) {
            player.sendMessage(LanguageManager.getInstance().getMessage("mail.self"));
            return;
        }

        // Ignore is checked in both directions, with the two UUID arguments swapped between the
        // calls and each order tied to its own message.
        if (IgnoreStorage.getInstance().isIgnored(target.getUniqueId(), player.getUniqueId())) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("player", targetName);
            player.sendMessage(LanguageManager.getInstance().getMessage("mail.target_ignores_you", placeholders));
            return;
        }

        if (IgnoreStorage.getInstance().isIgnored(player.getUniqueId(), target.getUniqueId())) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("player", targetName);
            player.sendMessage(LanguageManager.getInstance().getMessage("mail.you_ignore_target", placeholders));
            return;
        }

        // The letter is filed under the recipient's UUID with the sender's name stored as text at
        // the time of sending.
        MailManager.getInstance().sendMail(target.getUniqueId(), player.getName(), message);
        player.sendMessage(LanguageManager.getInstance().getMessage("mail.send_success", Map.of("player", targetName)));

        // Only a recipient online right now is told; others find the letter later through check or
        // read.
        Player onlineTarget = Bukkit.getPlayer(targetName);
        if (onlineTarget != null && onlineTarget.isOnline()) {
            onlineTarget.sendMessage(LanguageManager.getInstance().getMessage("mail.new_mail",
                    Map.of("from", player.getName())));
            onlineTarget.sendMessage(LanguageManager.getInstance().getMessage("mail.mail_read_click"));
        }

        // The full message text goes to the server log with both names.
        Bukkit.getLogger().info("[Mail] " + player.getName() + " -> " + targetName + ": " + message);
    }

    /**
     * With no number, lists every letter with its status; with a number, shows that one letter and
     * marks it read.
     */
    private void handleRead(Player player, String[] args) {
        UUID uuid = player.getUniqueId();
        List<MailManager.Mail> mails = MailManager.getInstance().getAllMails(uuid);

        if (mails.isEmpty()) {
            player.sendMessage(LanguageManager.getInstance().getMessage("mail.no_mails"));
            return;
        }

        if (args.length > 1) {
            try {
                // The player's number is 1-based: "/mail read 2" gives index 1, and "0" gives -1,
                // which fails the range check.
                int index = Integer.parseInt(args[1]) - 1;
                if (index < 0 || index >= mails.size()) {
                    Map<String, String> placeholders = new HashMap<>();
                    // Adding 1 back shows the number the player typed, so "0" is reported as
                    // letter 0.
                    placeholders.put("number", String.valueOf(index + 1));
                    player.sendMessage(LanguageManager.getInstance().getMessage("mail.mail_not_found", placeholders));
                    return;
                }

                MailManager.Mail mail = mails.get(index);
                String topLine = String.valueOf(ChatColor.GOLD) + "══════════════════════";
                player.sendMessage(topLine);
                player.sendMessage(LanguageManager.getInstance().getMessage("mail.read_title",
                        Map.of("number", String.valueOf(index + 1), "from", mail.from)));
                player.sendMessage(LanguageManager.getInstance().getMessage("mail.read_date",
                        Map.of("date", mail.getFormattedTime())));
                player.sendMessage(topLine);
                player.sendMessage(String.valueOf(ChatColor.WHITE) + mail.message);
                player.sendMessage(topLine);

                // Marked read only after it has been displayed, using the same 0-based index as
                // the lookup.
                MailManager.getInstance().markAsRead(uuid, index);

            } catch (NumberFormatException e) {
                // Non-numeric input such as "abc" ends up here.
                player.sendMessage(LanguageManager.getInstance().getMessage("mail.invalid_number"));
            }
            return;
        }

        String topLine = String.valueOf(ChatColor.GOLD) + "══════════════════════";
        player.sendMessage(topLine);
        player.sendMessage(LanguageManager.getInstance().getMessage("mail.mail_list_title"));
        player.sendMessage(topLine);

        int unreadCount = 0;

        for (int i = 0; i < mails.size(); i++) {
            MailManager.Mail mail = mails.get(i);
            // Read letters get the open-book icon in gray; unread ones get the envelope in yellow.
            String status = mail.read ? "📖" : "📩";
            String statusColor = mail.read ? ChatColor.GRAY.toString() : ChatColor.YELLOW.toString();

            TextComponent line = new TextComponent(
                    statusColor + (i + 1) + ". " + status + " От: "
                            + String.valueOf(ChatColor.WHITE) + mail.from
                            + String.valueOf(ChatColor.GRAY) + " (" + mail.getFormattedTime() + ")"
            );

            // Only unread lines are clickable; clicking runs "/mail read N" with the same 1-based
            // number shown, which displays and marks that letter.
            if (!mail.read) {
                line.setClickEvent(new ClickEvent(
                        ClickEvent.Action.RUN_COMMAND,
                        "/mail read " + (i + 1)
                ));
                line.setHoverEvent(new HoverEvent(
                        HoverEvent.Action.SHOW_TEXT,
                        new ComponentBuilder("§eНажми, чтобы прочитать это письмо")
                                .create()
                ));
                // Counted from this list rather than from getUnreadCount, so the total matches the
                // lines just shown.
                unreadCount++;
            }

            // The Spigot sender is needed to deliver click and hover events; the plain sendMessage
            // takes only a string.
            player.spigot().sendMessage(line);
        }

        player.sendMessage("");
        player.sendMessage(LanguageManager.getInstance().getMessage("mail.unread_count",
                Map.of("count", String.valueOf(unreadCount))));
        player.sendMessage(LanguageManager.getInstance().getMessage("mail.read_click"));
        player.sendMessage(topLine);
    }

    private void handleClear(Player player) {
        UUID uuid = player.getUniqueId();
        List<MailManager.Mail> mails = MailManager.getInstance().getAllMails(uuid);

        if (mails.isEmpty()) {
            player.sendMessage(LanguageManager.getInstance().getMessage("mail.no_mails"));
            return;
        }

        // Going from the highest index down keeps every index passed still in range even if each
        // delete shifts later entries left.
        for (int i = mails.size() - 1; i >= 0; i--) {
            MailManager.getInstance().deleteMail(uuid, i);
        }

        player.sendMessage(LanguageManager.getInstance().getMessage("mail.cleared"));
    }

    private void handleCheck(Player player) {
        int count = MailManager.getInstance().getUnreadCount(player.getUniqueId());

        if (count == 0) {
            player.sendMessage(LanguageManager.getInstance().getMessage("mail.check_none"));
        } else {
            // The word form follows the count: 1 uses word_one, 2 to 4 use word_two, and
            // everything else uses word_five, so 3 gives word_two while 11 or 21 give word_five.
            String word;
            if (count == 1) {
                word = LanguageManager.getInstance().getMessage("mail.word_one");
            } else if (count >= 2 && count <= 4) {
                word = LanguageManager.getInstance().getMessage("mail.word_two");
            } else {
                word = LanguageManager.getInstance().getMessage("mail.word_five");
            }
            player.sendMessage(LanguageManager.getInstance().getMessage("mail.check_some",
                    Map.of("count", String.valueOf(count), "word", word)));
            player.sendMessage(LanguageManager.getInstance().getMessage("mail.mail_read_click"));
        }
    }
}
