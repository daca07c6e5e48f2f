/*
 * Handles the /helpchat command, which shows players a four-page chat guide covering placeholders,
 * color codes, text-marker formatting and examples. onCommand runs the player-only, permission,
 * lock and cooldown gates in that order, parses an optional page number, and hands off to
 * sendHelpPage, which checks the range and prints the page. Every valid page ends with a clickable
 * row from sendNavigationButtons whose arrows run /helpchat with the neighbouring page number, so
 * each page turn goes back through onCommand and all of its gates. Most labels come from
 * LanguageManager keys, while the marker strings, separators and button texts are fixed in code.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.CooldownManager;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.LockChecker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class HelpChatCommand implements CommandExecutor {

    /**
     * Last page number each player requested, keyed by player UUID; it is overwritten on each run
     * that gets past parsing, including numbers that sendHelpPage then rejects.
     */
    private final Map<UUID, Integer> playerPages = new HashMap<>();
    /**
     * Read once when the executor is constructed, so the RPPlugin instance must already exist at
     * that point, and a changed cooldown setting only takes effect for a new instance.
     */
    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("helpchat");
    /**
     * Upper bound for valid pages; it must match the number of cases in sendHelpPage, since the
     * range check and the navigation row both rely on it.
     */
    private final int TOTAL_PAGES = 4;

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {

        // Non-player senders such as the console are refused before the cast below.
        if (!(sender instanceof Player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("rpplugin.helpchat")) {
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.no_permission"));
            return true;
        }

        // When the player is locked, this method returns without sending anything itself.
        if (LockChecker.isLocked(player, "/helpchat")) {
            return true;
        }

        // The cooldown check comes after the permission and lock checks, so refused attempts never
        // reach it; the remaining seconds fill the "seconds" placeholder of the cooldown message.
        if (CooldownManager.getInstance().isOnCooldown(player, "helpchat", COOLDOWN_SECONDS)) {
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "helpchat");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        // The page defaults to 1 when no argument is given, and arguments after the first are
        // ignored. A non-number such as "abc" shows the usage text, while any integer, even 0 or
        // 99, is passed on and range-checked in sendHelpPage.
        int page = 1;
        if (args.length > 0) {
            try {
                page = Integer.parseInt(args[0]);
            } catch (NumberFormatException e) {
                player.sendMessage(LanguageManager.getInstance().getMessage("helpchat.usage"));
                return true;
            }
        }

        playerPages.put(player.getUniqueId(), page);
        sendHelpPage(player, page);
        return true;
    }

    private void sendHelpPage(Player player, int page) {
        // Range guard: for /helpchat 7 the player gets helpchat.invalid_page with page=7 and
        // total=4. Because of this guard the switch below needs no default branch.
        if (page < 1 || page > TOTAL_PAGES) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("page", String.valueOf(page));
            placeholders.put("total", String.valueOf(TOTAL_PAGES));
            player.sendMessage(LanguageManager.getInstance().getMessage("helpchat.invalid_page", placeholders));
            return;
        }

        // Gold separator printed above and below each page header and again as the closing line.
        String topLine = ChatColor.GOLD + "══════════════════════";

        // Each case prints the same frame: separator, title, page subtitle, separator, body,
        // navigation row, separator. A new page needs both a case here and a higher TOTAL_PAGES.
        switch (page) {
            case 1: // Страница с переменными
                player.sendMessage(topLine);
                player.sendMessage(LanguageManager.getInstance().getMessage("helpchat.title"));
                player.sendMessage(LanguageManager.getInstance().getMessage("helpchat.variables_page"));
                player.sendMessage(topLine);
                // Placeholder names are printed literally in yellow; only their descriptions come
                // from language keys.
                player.sendMessage(ChatColor.YELLOW + "%ping% " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("helpchat.var_ping"));
                player.sendMessage(ChatColor.YELLOW + "%cords% " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("helpchat.var_cords"));
                player.sendMessage(ChatColor.YELLOW + "%stats% " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("helpchat.var_stats"));
                player.sendMessage("");
                sendNavigationButtons(player, page);
                player.sendMessage(topLine);
                break;

            case 2: // Страница с цветами и стилями
                player.sendMessage(topLine);
                player.sendMessage(LanguageManager.getInstance().getMessage("helpchat.title"));
                player.sendMessage(LanguageManager.getInstance().getMessage("helpchat.colors_page"));
                player.sendMessage(topLine);
                // Each line shows the ampersand code in the color it stands for, so "&c" appears
                // red, followed by the translated color name.
                player.sendMessage(ChatColor.RED + "&c - " + LanguageManager.getInstance().getMessage("colors.color_red"));
                player.sendMessage(ChatColor.GOLD + "&6 - " + LanguageManager.getInstance().getMessage("colors.color_gold"));
                player.sendMessage(ChatColor.YELLOW + "&e - " + LanguageManager.getInstance().getMessage("colors.color_yellow"));
                player.sendMessage(ChatColor.GREEN + "&a - " + LanguageManager.getInstance().getMessage("colors.color_green"));
                player.sendMessage(ChatColor.AQUA + "&b - " + LanguageManager.getInstance().getMessage("colors.color_aqua"));
                player.sendMessage(ChatColor.BLUE + "&9 - " + LanguageManager.getInstance().getMessage("colors.color_blue"));
                player.sendMessage(ChatColor.LIGHT_PURPLE + "&d - " + LanguageManager.getInstance().getMessage("colors.color_pink"));
                player.sendMessage(ChatColor.DARK_PURPLE + "&5 - " + LanguageManager.getInstance().getMessage("colors.color_purple"));
                player.sendMessage("");
                player.sendMessage(LanguageManager.getInstance().getMessage("colors.format_title"));
                // Style lines apply the style to the code text itself, so "&l" appears in bold.
                player.sendMessage(ChatColor.BOLD + "&l - " + LanguageManager.getInstance().getMessage("colors.format_bold"));
                player.sendMessage(ChatColor.UNDERLINE + "&n - " + LanguageManager.getInstance().getMessage("colors.format_underline"));
                player.sendMessage(ChatColor.ITALIC + "&o - " + LanguageManager.getInstance().getMessage("colors.format_italic"));
                player.sendMessage(ChatColor.STRIKETHROUGH + "&m - " + LanguageManager.getInstance().getMessage("colors.format_strike"));
                sendNavigationButtons(player, page);
                player.sendMessage(topLine);
                break;

            case 3: // Страница с форматированием
                player.sendMessage(topLine);
                player.sendMessage(LanguageManager.getInstance().getMessage("helpchat.title"));
                player.sendMessage(LanguageManager.getInstance().getMessage("helpchat.formatting_page"));
                player.sendMessage(topLine);
                // Each line shows the marker syntax in yellow, then the same sample word rendered
                // with the matching ChatColor style; the same language key is fetched twice per
                // line.
                player.sendMessage(ChatColor.YELLOW + "**" + LanguageManager.getInstance().getMessage("helpchat.bold_example") + "** " + ChatColor.GRAY + "- " + ChatColor.BOLD + LanguageManager.getInstance().getMessage("helpchat.bold_example"));
                player.sendMessage(ChatColor.YELLOW + "##" + LanguageManager.getInstance().getMessage("helpchat.italic_example") + "## " + ChatColor.GRAY + "- " + ChatColor.ITALIC + LanguageManager.getInstance().getMessage("helpchat.italic_example"));
                player.sendMessage(ChatColor.YELLOW + "__" + LanguageManager.getInstance().getMessage("helpchat.underline_example") + "__ " + ChatColor.GRAY + "- " + ChatColor.UNDERLINE + LanguageManager.getInstance().getMessage("helpchat.underline_example"));
                player.sendMessage(ChatColor.YELLOW + "~~" + LanguageManager.getInstance().getMessage("helpchat.strike_example") + "~~ " + ChatColor.GRAY + "- " + ChatColor.STRIKETHROUGH + LanguageManager.getInstance().getMessage("helpchat.strike_example"));
                // The spoiler line shows a description text in place of a rendered sample.
                player.sendMessage(ChatColor.YELLOW + "||" + LanguageManager.getInstance().getMessage("helpchat.spoiler_example") + "|| " + ChatColor.GRAY + "- " + LanguageManager.getInstance().getMessage("helpchat.spoiler_hover"));
                // ChatColor.MAGIC renders the sample as constantly changing scrambled characters.
                player.sendMessage(ChatColor.YELLOW + "??" + LanguageManager.getInstance().getMessage("helpchat.obfuscated_example") + "?? " + ChatColor.GRAY + "- " + ChatColor.MAGIC + LanguageManager.getInstance().getMessage("helpchat.obfuscated_example"));
                player.sendMessage("");
                sendNavigationButtons(player, page);
                player.sendMessage(topLine);
                break;

            case 4: // Страница с примерами и подсказками
                player.sendMessage(topLine);
                player.sendMessage(LanguageManager.getInstance().getMessage("helpchat.title"));
                player.sendMessage(LanguageManager.getInstance().getMessage("helpchat.examples_page"));
                player.sendMessage(topLine);
                player.sendMessage(LanguageManager.getInstance().getMessage("helpchat.color_example"));
                player.sendMessage(LanguageManager.getInstance().getMessage("helpchat.var_example"));
                player.sendMessage(LanguageManager.getInstance().getMessage("helpchat.format_example"));
                player.sendMessage(LanguageManager.getInstance().getMessage("helpchat.spoiler_example_line"));
                player.sendMessage("");
                player.sendMessage(LanguageManager.getInstance().getMessage("helpchat.permission_note"));
                sendNavigationButtons(player, page);
                player.sendMessage(topLine);
                break;
        }
    }

    /**
     * Builds one chat line of three components: a back arrow, a gold "page/total" label and a
     * forward arrow. Active arrows carry a RUN_COMMAND click that makes the client run /helpchat
     * with currentPage minus or plus one, so page 2 yields /helpchat 1 and /helpchat 3.
     */
    private void sendNavigationButtons(Player player, int currentPage) {
        TextComponent prevButton = new TextComponent("◀ ");
        prevButton.setColor(net.md_5.bungee.api.ChatColor.YELLOW);
        prevButton.setClickEvent(new net.md_5.bungee.api.chat.ClickEvent(
                net.md_5.bungee.api.chat.ClickEvent.Action.RUN_COMMAND,
                "/helpchat " + (currentPage - 1)));
        prevButton.setHoverEvent(new net.md_5.bungee.api.chat.HoverEvent(
                net.md_5.bungee.api.chat.HoverEvent.Action.SHOW_TEXT,
                new net.md_5.bungee.api.chat.ComponentBuilder("Предыдущая страница")
                        .color(net.md_5.bungee.api.ChatColor.GRAY).create()));

        TextComponent pageText = new TextComponent(" Страница " + currentPage + "/" + TOTAL_PAGES + " ");
        pageText.setColor(net.md_5.bungee.api.ChatColor.GOLD);

        TextComponent nextButton = new TextComponent(" ▶");
        nextButton.setColor(net.md_5.bungee.api.ChatColor.YELLOW);
        nextButton.setClickEvent(new net.md_5.bungee.api.chat.ClickEvent(
                net.md_5.bungee.api.chat.ClickEvent.Action.RUN_COMMAND,
                "/helpchat " + (currentPage + 1)));
        nextButton.setHoverEvent(new net.md_5.bungee.api.chat.HoverEvent(
                net.md_5.bungee.api.chat.HoverEvent.Action.SHOW_TEXT,
                new net.md_5.bungee.api.chat.ComponentBuilder("Следующая страница")
                        .color(net.md_5.bungee.api.ChatColor.GRAY).create()));

        // At either end the outward arrow is swapped for a dark-gray copy with a hover note but no
        // click event, so page 1 cannot request page 0 and page 4 cannot request page 5. The
        // first-page test runs first, so with a single page only the back arrow would be disabled.
        if (currentPage == 1) {
            TextComponent disabledPrev = new TextComponent("◀ ");
            disabledPrev.setColor(net.md_5.bungee.api.ChatColor.DARK_GRAY);
            disabledPrev.setHoverEvent(new net.md_5.bungee.api.chat.HoverEvent(
                    net.md_5.bungee.api.chat.HoverEvent.Action.SHOW_TEXT,
                    new net.md_5.bungee.api.chat.ComponentBuilder("Это первая страница")
                            .color(net.md_5.bungee.api.ChatColor.RED).create()));
            player.spigot().sendMessage(disabledPrev, pageText, nextButton);
        } else if (currentPage == TOTAL_PAGES) {
            TextComponent disabledNext = new TextComponent(" ▶");
            disabledNext.setColor(net.md_5.bungee.api.ChatColor.DARK_GRAY);
            disabledNext.setHoverEvent(new net.md_5.bungee.api.chat.HoverEvent(
                    net.md_5.bungee.api.chat.HoverEvent.Action.SHOW_TEXT,
                    new net.md_5.bungee.api.chat.ComponentBuilder("Это последняя страница")
                            .color(net.md_5.bungee.api.ChatColor.RED).create()));
            player.spigot().sendMessage(prevButton, pageText, disabledNext);
        } else {
            // Middle pages, 2 and 3, get both active arrows.
            player.spigot().sendMessage(prevButton, pageText, nextButton);
        }
    }
}
