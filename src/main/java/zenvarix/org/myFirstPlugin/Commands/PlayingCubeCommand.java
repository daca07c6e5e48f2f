/*
 * Rolls one to ten six-sided dice for a player and shows them as die-face symbols. After the lock
 * and cooldown checks, it reads an optional count, draws a value for each die, maps each value to
 * an icon, chooses a word form for the count, and prints a framed result with a sum for several
 * dice or an extra icon line for a single die.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.CooldownManager;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.LockChecker;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PlayingCubeCommand implements CommandExecutor {

    /**
     * Fixed at construction from RPPlugin's "cube" setting, so it does not change while this
     * instance lives.
     */
    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("cube");
    /**
     * Index 0 to 5 holds the faces for values 1 to 6, which is why lookups subtract 1 from the
     * roll.
     */
    private final String[] diceIcons = {"⚀", "⚁", "⚂", "⚃", "⚄", "⚅"};

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command,
                             @NotNull String label, @NotNull String @NotNull[] args) {

        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        Player player = (Player) commandSender;

        if (LockChecker.isLocked(player, "/cube")) {
            return true;
        }

        if (CooldownManager.getInstance().isOnCooldown(player, "cube", COOLDOWN_SECONDS)) {
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "cube");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            // Unlike /mail, the cooldown reply here comes from a language key with the seconds
            // filled in.
            return true;
        }

        // A fresh Random is created on every command.
        Random random = new Random();
        // With no argument, one die is rolled.
        int diceCount = 1;

        if (args.length > 0) {
            try {
                int count = Integer.parseInt(args[0]);
                // Counts outside 1 to 10, such as 0 or 11, are refused; non-numeric input falls to
                // the usage reply below.
                if (count < 1 || count > 10) {
                    player.sendMessage(LanguageManager.getInstance().getMessage("cube.count_error"));
                    return true;
                }
                diceCount = count;
            } catch (NumberFormatException e) {
                player.sendMessage(LanguageManager.getInstance().getMessage("cube.usage"));
                player.sendMessage(LanguageManager.getInstance().getMessage("cube.example", Map.of("example", "3")));
                return true;
            }
        }

        int[] results = new int[diceCount];
        int total = 0;

        for (int i = 0; i < diceCount; i++) {
            // The upper bound is exclusive, so each value is 1 to 6 inclusive; this two-argument
            // nextInt needs Java 17 or later.
            results[i] = random.nextInt(1, 7);
            total += results[i];
        }

        StringBuilder resultText = new StringBuilder();
        for (int i = 0; i < diceCount; i++) {
            if (i > 0) resultText.append(" ");
            // A roll of 4 maps to index 3 and the fourth face; rolls 2 and 5 print as two icons
            // separated by a space.
            resultText.append(diceIcons[results[i] - 1]);
        }

        String wordKey;
        // Same split as the mail count: 1 uses cube.one, 2 to 4 use cube.two, and 5 to 10 use
        // cube.five.
        if (diceCount == 1) {
            wordKey = "cube.one";
        } else if (diceCount >= 2 && diceCount <= 4) {
            wordKey = "cube.two";
        } else {
            wordKey = "cube.five";
        }

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("count", String.valueOf(diceCount));
        placeholders.put("word", LanguageManager.getInstance().getMessage(wordKey));

        player.sendMessage(String.valueOf(ChatColor.GOLD) + "════════════");
        player.sendMessage(LanguageManager.getInstance().getMessage("cube.title", placeholders));
        player.sendMessage("");
        player.sendMessage(String.valueOf(ChatColor.AQUA) + resultText.toString());
        player.sendMessage("");
        // The sum line appears only for several dice, since a single die's total equals its face.
        if (diceCount > 1) {
            placeholders = new HashMap<>();
            placeholders.put("sum", String.valueOf(total));
            player.sendMessage(LanguageManager.getInstance().getMessage("cube.sum", placeholders));
        }
        player.sendMessage(String.valueOf(ChatColor.GOLD) + "══════════");

        // A single roll gets an extra line naming its face icon, reusing the same value-minus-1
        // lookup.
        if (diceCount == 1) {
            placeholders = new HashMap<>();
            placeholders.put("icon", diceIcons[results[0] - 1]);
            player.sendMessage(LanguageManager.getInstance().getMessage("cube.got", placeholders));
        }

        return true;
    }
}
