/*
 * Runs a magic eight-ball: a player asks a question, and the whole server sees it with a random
 * answer. After the lock and cooldown checks, an empty question gets usage help instead. The
 * answer lists are reloaded on each call from config, and each empty list falls back to a
 * pipe-separated language entry. One of three moods is picked with equal odds, then a random line
 * from that mood's list. The mood also sets the color and icon placeholders passed to the answer
 * template.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.CooldownManager;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.LockChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class EightBallCommand implements CommandExecutor {

    /**
     * Read once at construction; a later config change does not reach this instance.
     */
    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("8ball");
    /**
     * A single generator shared across calls; it picks both the mood and the line within it.
     */
    private final Random random = new Random();

    // Списки ответов (загружаются из конфига)
    private List<String> positiveAnswers;
    private List<String> neutralAnswers;
    private List<String> negativeAnswers;

    // Загружаем ответы из config.yml
    private void loadAnswers() {
        positiveAnswers = RPPlugin.getInstance().getConfig().getStringList("8ball.positive");
        neutralAnswers = RPPlugin.getInstance().getConfig().getStringList("8ball.neutral");
        negativeAnswers = RPPlugin.getInstance().getConfig().getStringList("8ball.negative");

        // Если списки пустые, берём ответы из языкового файла (разделитель |)
        if (positiveAnswers.isEmpty()) {
            String positiveStr = LanguageManager.getInstance().getMessage("8ball.positive");
            positiveAnswers = List.of(positiveStr.split("\\|"));
        }

        if (neutralAnswers.isEmpty()) {
            String neutralStr = LanguageManager.getInstance().getMessage("8ball.neutral");
            neutralAnswers = List.of(neutralStr.split("\\|"));
        }

        if (negativeAnswers.isEmpty()) {
            String negativeStr = LanguageManager.getInstance().getMessage("8ball.negative");
            negativeAnswers = List.of(negativeStr.split("\\|"));
        }
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // No permission is checked here; any player passing the lock and cooldown can use it.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(LanguageManager.getInstance().getMessage("commands.player_only"));
            return true;
        }

        // Проверка блокировки
        if (LockChecker.isLocked(player, "/8ball")) {
            return true;
        }

        // Проверка кулдауна
        if (CooldownManager.getInstance().isOnCooldown(player, "8ball", COOLDOWN_SECONDS)) {
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "8ball");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        // Проверка на пустой вопрос
        if (args.length == 0) {
            player.sendMessage(LanguageManager.getInstance().getMessage("8ball.usage"));
            player.sendMessage(LanguageManager.getInstance().getMessage("8ball.example"));
            return true;
        }

        // Загружаем ответы
        loadAnswers();

        // Получаем вопрос игрока (объединяем все аргументы)
        String question = String.join(" ", args);

        // Выбираем случайный тип ответа (0 - позитивный, 1 - нейтральный, 2 - негативный)
        int answerType = random.nextInt(3);
        // Every switch branch assigns all three, so they are definitely set after it.
        String answer;
        String answerColor;
        String answerIcon;

        // nextInt(3) yields 0, 1 or 2 with equal odds, so each mood comes up about a third of the
        // time whatever the list sizes; default handles 2.
        switch (answerType) {
            case 0 -> { // Позитивный ответ
                answer = positiveAnswers.get(random.nextInt(positiveAnswers.size()));
                answerColor = ChatColor.GREEN.toString();
                answerIcon = "\u2705";
            }
            case 1 -> { // Нейтральный ответ
                answer = neutralAnswers.get(random.nextInt(neutralAnswers.size()));
                answerColor = ChatColor.YELLOW.toString();
                answerIcon = "\ud83e\udd14";
            }
            default -> { // Негативный ответ
                answer = negativeAnswers.get(random.nextInt(negativeAnswers.size()));
                answerColor = ChatColor.RED.toString();
                answerIcon = "\u274c";
            }
        }

        // Стильное оформление сообщения
        String topLine = ChatColor.DARK_PURPLE + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";
        // The bottom divider is one character shorter than the top one.
        String bottomLine = ChatColor.DARK_PURPLE + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";

        // The question template gets the player's name and the joined text.
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", player.getName());
        placeholders.put("question", question);

        String questionMsg = LanguageManager.getInstance().getMessage("8ball.question", placeholders);

        // A fresh map is used for the answer template, so keys from the question step cannot leak
        // into it.
        placeholders = new HashMap<>();
        placeholders.put("color", answerColor);
        placeholders.put("icon", answerIcon);
        placeholders.put("answer", answer);

        String answerMsg = LanguageManager.getInstance().getMessage("8ball.answer", placeholders);

        // Отправляем сообщение всем игрокам
        Bukkit.broadcastMessage(topLine);
        // Sent to every online player, not just the asker, in the order divider, question, blank
        // line, answer, divider.
        Bukkit.broadcastMessage(questionMsg);
        Bukkit.broadcastMessage("");
        Bukkit.broadcastMessage(answerMsg);
        Bukkit.broadcastMessage(bottomLine);

        return true;
    }
}
