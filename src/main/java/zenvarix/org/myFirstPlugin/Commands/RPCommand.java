/*
 * Handles the /rp command for players: with no argument or "help" it shows one of six paged help
 * panels, and with "info" it shows a project information panel. onCommand parses the arguments and
 * dispatches to sendHelpPage or sendInfo, and every help page ends with sendNavigationButtons,
 * whose clickable arrows run /rp help with the neighbouring page number, so paging always loops
 * back through onCommand. Titles, descriptions and messages are looked up through the
 * LanguageManager singleton, some with placeholder maps, while borders, command syntax and arrow
 * tooltips are fixed in code. Non-player senders only get a player-only message.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Bukkit calls onCommand with the label and the space-separated words typed after it as args.
 */
public class RPCommand implements CommandExecutor {

    private final Map<UUID, Integer> playerPages = new HashMap<>();

    /**
     * Returns true on every path, so Bukkit never prints the command's registered usage text;
     * problems are reported with the plugin's own localized messages instead.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        // The player check comes first because every later branch needs a Player, both for the
        // cast and for spigot() chat components.
        if (!(sender instanceof Player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        Player player = (Player) sender;

        // Empty args and "help" in any letter case both mean help, and page defaults to 1, so
        // "/rp" and "/rp help" show the same first page; words after the page number are ignored.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            int page = 1;
            if (args.length > 1) {
                try {
                    // parseInt accepts a sign, so "/rp help -2" parses here and is rejected later
                    // by the range check in sendHelpPage; only non-numeric text such as "abc"
                    // reaches the catch.
                    page = Integer.parseInt(args[1]);
                } catch (NumberFormatException e) {
                    // A non-numeric page gets the help usage hint and returns without showing any
                    // page.
                    player.sendMessage(LanguageManager.getInstance().getMessage("commands.usage",
                            java.util.Map.of("usage", "/rp help [страница]")));
                    return true;
                }
            }
            playerPages.put(player.getUniqueId(), page);
            sendHelpPage(player, page);
        } else if (args[0].equalsIgnoreCase("info")) {
            sendInfo(player);
        } else {
            // Any other first word, for example "/rp foo", gets a usage hint naming both
            // subcommands.
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.usage",
                    java.util.Map.of("usage", "/rp help или /rp info")));
        }

        return true;
    }

    /**
     * Checks the page against 1..totalPages, then prints that page's panel.
     */
    private void sendHelpPage(Player player, int page) {
        // Must equal the number of case labels below and is also shown in the navigation row;
        // adding a page means raising this and adding a case, otherwise the new page is rejected
        // as out of range.
        int totalPages = 6;

        // Example: page 7 sends rp.invalid_page with page=7 and total=6 and nothing else; because
        // this check bounds the page, the switch needs no default.
        if (page < 1 || page > totalPages) {
            java.util.Map<String, String> placeholders = new java.util.HashMap<>();
            placeholders.put("page", String.valueOf(page));
            placeholders.put("total", String.valueOf(totalPages));
            player.sendMessage(LanguageManager.getInstance().getMessage("rp.invalid_page", placeholders));
            return;
        }

        // Gold border printed above and below the title and again after the navigation row.
        String topLine = ChatColor.GOLD + "══════════════════════";

        switch (page) {
            // Every case prints the same frame: border, localized title, border, one yellow syntax
            // line per command with a gray localized description, a blank line, the navigation row
            // and a closing border.
            case 1:
                player.sendMessage(topLine);
                player.sendMessage(LanguageManager.getInstance().getMessage("rp.help_title_1"));
                player.sendMessage(topLine);
                player.sendMessage(ChatColor.YELLOW + "/random [min] [max] " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("random.description"));
                player.sendMessage(ChatColor.YELLOW + "/coin " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("coin.description"));
                player.sendMessage(ChatColor.YELLOW + "/rps " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("rps.description"));
                player.sendMessage(ChatColor.YELLOW + "/cube [количество] " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("cube.description"));
                player.sendMessage("");
                // The page number is passed as a literal, so it must match the case it sits in or
                // the navigation row shows the wrong page and arrow targets.
                sendNavigationButtons(player, 1, totalPages);
                player.sendMessage(topLine);
                break;

            case 2:
                player.sendMessage(topLine);
                player.sendMessage(LanguageManager.getInstance().getMessage("rp.help_title_2"));
                player.sendMessage(topLine);
                player.sendMessage(ChatColor.YELLOW + "/me <действие> " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("me.description"));
                player.sendMessage(ChatColor.YELLOW + "/try <действие> " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("try.description"));
                player.sendMessage(ChatColor.YELLOW + "/8ball <вопрос> " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("8ball.description"));
                player.sendMessage(ChatColor.YELLOW + "/afk [причина] " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("afk.description"));
                player.sendMessage("");
                sendNavigationButtons(player, 2, totalPages);
                player.sendMessage(topLine);
                break;

            case 3:
                player.sendMessage(topLine);
                player.sendMessage(LanguageManager.getInstance().getMessage("rp.help_title_3"));
                player.sendMessage(topLine);
                player.sendMessage(ChatColor.YELLOW + "/stream <ссылка> " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("stream.description"));
                player.sendMessage(ChatColor.YELLOW + "/video <ссылка> " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("video.description"));
                player.sendMessage("");
                sendNavigationButtons(player, 3, totalPages);
                player.sendMessage(topLine);
                break;

            case 4:
                player.sendMessage(topLine);
                player.sendMessage(LanguageManager.getInstance().getMessage("rp.help_title_4"));
                player.sendMessage(topLine);
                player.sendMessage(ChatColor.YELLOW + "/ban <игрок> <время> <причина> " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("ban.description"));
                player.sendMessage(ChatColor.YELLOW + "/unban <игрок> " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("unban.description"));
                player.sendMessage(ChatColor.YELLOW + "/mute <игрок> <время> <причина> " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("mute.description"));
                player.sendMessage(ChatColor.YELLOW + "/unmute <игрок> " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("unmute.description"));
                player.sendMessage(ChatColor.YELLOW + "/banlist " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("banlist.title"));
                player.sendMessage(ChatColor.YELLOW + "/toponline " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("toponline.title"));
                player.sendMessage(ChatColor.YELLOW + "/kick <игрок> <причина> " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("kick.description"));
                player.sendMessage("");
                sendNavigationButtons(player, 4, totalPages);
                player.sendMessage(topLine);
                break;

            case 5:
                player.sendMessage(topLine);
                player.sendMessage(LanguageManager.getInstance().getMessage("rp.help_title_5"));
                player.sendMessage(topLine);
                // Some lines on this page reuse title keys such as rp.help_title, rp.info_title,
                // mail.help_title and helpchat.title as their description text.
                player.sendMessage(ChatColor.YELLOW + "/rp help " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("rp.help_title"));
                player.sendMessage(ChatColor.YELLOW + "/rp info " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("rp.info_title"));
                player.sendMessage(ChatColor.YELLOW + "/tell <игрок> <сообщение> " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("tell.description"));
                player.sendMessage(ChatColor.YELLOW + "/ignore [игрок] " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("ignore.description"));
                player.sendMessage(ChatColor.YELLOW + "/coordinates [игрок] " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("coordinates.description"));
                player.sendMessage(ChatColor.YELLOW + "/statistics [игрок] " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("statistics.description"));
                player.sendMessage(ChatColor.YELLOW + "/geolocate [игрок] " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("geolocate.description"));
                player.sendMessage(ChatColor.YELLOW + "/mail send/read/clear/check " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("mail.help_title"));
                player.sendMessage(ChatColor.YELLOW + "/broadcast <сообщение> " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("broadcast.description"));
                player.sendMessage(ChatColor.YELLOW + "/clearchat " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("clearchat.description"));
                player.sendMessage(ChatColor.YELLOW + "/ping [игрок] " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("ping.description"));
                player.sendMessage(ChatColor.YELLOW + "/bossbar create/remove/list " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("bossbar.description"));
                player.sendMessage(ChatColor.YELLOW + "/helpchat " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("helpchat.title"));
                player.sendMessage("");
                sendNavigationButtons(player, 5, totalPages);
                player.sendMessage(topLine);
                break;

            case 6:
                player.sendMessage(topLine);
                player.sendMessage(LanguageManager.getInstance().getMessage("rp.help_title_6"));
                player.sendMessage(topLine);
                player.sendMessage(ChatColor.YELLOW + "/rpadmin lock <пароль> " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("rpadmin.help_lock"));
                player.sendMessage(ChatColor.YELLOW + "/rpadmin unlock <пароль> " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("rpadmin.help_unlock"));
                player.sendMessage(ChatColor.YELLOW + "/rpadmin announce <сообщение> " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("rpadmin.help_announce"));
                player.sendMessage(ChatColor.YELLOW + "/rpadmin reload " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("rpadmin.help_reload"));
                player.sendMessage(ChatColor.YELLOW + "/rpadmin topupdate " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("rpadmin.help_topupdate"));
                player.sendMessage(ChatColor.YELLOW + "/rpadmin geoclear " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("rpadmin.help_geoclear"));
                player.sendMessage("");
                sendNavigationButtons(player, 6, totalPages);
                player.sendMessage(topLine);
                break;
        }
    }

    /**
     * Builds one chat row of three components: previous arrow, "page X/Y" text and next arrow;
     * each live arrow runs /rp help with currentPage minus or plus one as if the player typed it.
     */
    private void sendNavigationButtons(Player player, int currentPage, int totalPages) {
        TextComponent prevButton = new TextComponent("◀ ");
        prevButton.setColor(net.md_5.bungee.api.ChatColor.YELLOW);
        // For page 3 this arrow runs /rp help 2, and the next arrow below runs /rp help 4.
        prevButton.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                "/rp help " + (currentPage - 1)));
        prevButton.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                new ComponentBuilder("Предыдущая страница").color(net.md_5.bungee.api.ChatColor.GRAY).create()));

        TextComponent pageText = new TextComponent(" Страница " + currentPage + "/" + totalPages + " ");
        pageText.setColor(net.md_5.bungee.api.ChatColor.GOLD);

        TextComponent nextButton = new TextComponent(" ▶");
        nextButton.setColor(net.md_5.bungee.api.ChatColor.YELLOW);
        nextButton.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                "/rp help " + (currentPage + 1)));
        nextButton.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                new ComponentBuilder("Следующая страница").color(net.md_5.bungee.api.ChatColor.GRAY).create()));

        // On the first page the live previous arrow would run /rp help 0, which sendHelpPage
        // rejects, so it is swapped for a dark gray arrow with no click event and a red tooltip;
        // the last page swaps the next arrow the same way.
        if (currentPage == 1) {
            TextComponent disabledPrev = new TextComponent("◀ ");
            disabledPrev.setColor(net.md_5.bungee.api.ChatColor.DARK_GRAY);
            disabledPrev.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                    new ComponentBuilder("Это первая страница").color(net.md_5.bungee.api.ChatColor.RED).create()));
            // spigot().sendMessage is needed here because plain sendMessage with a String cannot
            // carry click or hover events.
            player.spigot().sendMessage(new BaseComponent[]{disabledPrev, pageText, nextButton});
        } else if (currentPage == totalPages) {
            TextComponent disabledNext = new TextComponent(" ▶");
            disabledNext.setColor(net.md_5.bungee.api.ChatColor.DARK_GRAY);
            disabledNext.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                    new ComponentBuilder("Это последняя страница").color(net.md_5.bungee.api.ChatColor.RED).create()));
            player.spigot().sendMessage(new BaseComponent[]{prevButton, pageText, disabledNext});
        } else {
            player.spigot().sendMessage(new BaseComponent[]{prevButton, pageText, nextButton});
        }
    }

    /**
     * Prints a fixed information panel; the developer name, links, command count and systems list
     * are constants passed as placeholders, so changing them means editing this method rather than
     * the language file.
     */
    private void sendInfo(Player player) {
        String topLine = ChatColor.GOLD + "══════════════════════";
        player.sendMessage(topLine);
        player.sendMessage(LanguageManager.getInstance().getMessage("rp.info_title"));
        player.sendMessage(topLine);
        player.sendMessage("");
        player.sendMessage(LanguageManager.getInstance().getMessage("rp.developer", java.util.Map.of("name", "example_author")));

        // Only this contact line is sent as a component, so clicking it opens the link; the
        // Discord line below is plain text and not clickable.
        TextComponent telegram = new TextComponent(LanguageManager.getInstance().getMessage("rp.telegram",
                java.util.Map.of("link", "https://t.me/example_author")));
        telegram.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://t.me/example_author"));
        // The hover text sets its color with a section-sign code inside the string rather than a
        // ChatColor constant.
        telegram.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§eНажми, чтобы открыть Telegram").create()));
        player.spigot().sendMessage(telegram);

        player.sendMessage(LanguageManager.getInstance().getMessage("rp.discord", java.util.Map.of("link", "https://discord.gg/exampleinvite")));
        player.sendMessage("");
        player.sendMessage(LanguageManager.getInstance().getMessage("rp.stats"));
        // "35+" and the systems list are fixed text and do not follow the commands actually
        // registered.
        player.sendMessage(LanguageManager.getInstance().getMessage("rp.commands_count", java.util.Map.of("count", "35+")));
        player.sendMessage(LanguageManager.getInstance().getMessage("rp.systems", java.util.Map.of("systems", "Муты, Баны, Игнор, AFK")));
        player.sendMessage("");
        player.sendMessage(LanguageManager.getInstance().getMessage("rp.thanks"));
        player.sendMessage(topLine);
    }
}
