/*
 * Shows vanilla Minecraft statistics to the sender, either for the sender or for a named player
 * who has joined before. The checks run in this order: permission, player-only, lock, cooldown,
 * target lookup. The first check that fails sends at most one message and ends the command. After
 * that, raw counters come from the Bukkit Statistic API. Some are scaled into readable units, and
 * each becomes a localized line through LanguageManager. Separator lines frame the output, and all
 * of it goes only to the sender.
 */
package zenvarix.org.myFirstPlugin.Commands;

import zenvarix.org.myFirstPlugin.RPPlugin;
import zenvarix.org.myFirstPlugin.utils.CooldownManager;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.LockChecker;
import zenvarix.org.myFirstPlugin.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class StatisticsCommand implements CommandExecutor {

    /**
     * Read from RPPlugin once, when this executor is constructed, so the plugin instance must
     * already exist. The value stays fixed for this executor's lifetime.
     */
    private final int COOLDOWN_SECONDS = RPPlugin.getInstance().getCooldown("statistics");

    @Override
    public boolean onCommand(@NotNull CommandSender sender,
                             @NotNull Command command,
                             @NotNull String label,
                             @NotNull String[] args) {

        // Permission is checked before the player-only check, so a console without the permission
        // gets the no_permission message rather than player_only.
        if (!sender.hasPermission("rpplugin.statistics")) {
            sender.sendMessage(
                    LanguageManager.getInstance().getMessage("statistics.no_permission")
            );
            return true;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(
                    LanguageManager.getInstance().getMessage("commands.player_only")
            );
            return true;
        }

        // When the lock applies, the command ends without this method sending anything.
        if (LockChecker.isLocked(player, "/statistics")) {
            return true;
        }

        // Проверка кулдауна
        if (CooldownManager.getInstance().isOnCooldown(player, "statistics", COOLDOWN_SECONDS)) {
            // The remaining seconds fill the {seconds} placeholder of the shared commands.cooldown
            // message.
            int remaining = CooldownManager.getInstance().getRemainingCooldown(player, "statistics");
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("seconds", String.valueOf(remaining));
            player.sendMessage(LanguageManager.getInstance().getMessage("commands.cooldown", placeholders));
            return true;
        }

        // Если указан другой игрок, проверяем существует ли он
        OfflinePlayer target;
        // Only the first argument names a target; any further arguments are ignored.
        if (args.length > 0) {
            target = Bukkit.getOfflinePlayer(args[0]);
            // hasPlayedBefore rejects names that never joined this server, and the raw argument is
            // echoed back in the not_found message.
            if (target == null || !target.hasPlayedBefore()) {
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("player", args[0]);
                player.sendMessage(LanguageManager.getInstance().getMessage("statistics.not_found", placeholders));
                return true;
            }
        } else {
            // With no argument, the sender's own statistics are shown.
            target = player;
        }

        // Получаем статистику
        boolean online = target.isOnline();
        Player onlineTarget = online ? (Player) target : null;

        // Основная информация
        int playTimeTicks = target.getStatistic(Statistic.PLAY_ONE_MINUTE);
        // PLAY_ONE_MINUTE counts ticks at 20 per second, so two divisions give minutes. For
        // example, 72,000 ticks / 20 = 3,600 s, and / 60 = 60 minutes. Integer division drops any
        // partial minute.
        int playTimeMinutes = playTimeTicks / 20 / 60; // Конвертируем тики в минуты
        int deaths = target.getStatistic(Statistic.DEATHS);
        int jumps = target.getStatistic(Statistic.JUMP);

        // Убийства
        int mobKills = 0;
        int playerKills = 0;

        // Both branches request the same two statistics. The online branch reads them through the
        // Player object and the other through OfflinePlayer.
        if (online && onlineTarget != null) {
            mobKills = onlineTarget.getStatistic(Statistic.MOB_KILLS);
            playerKills = onlineTarget.getStatistic(Statistic.PLAYER_KILLS);
        } else {
            mobKills = target.getStatistic(Statistic.MOB_KILLS);
            playerKills = target.getStatistic(Statistic.PLAYER_KILLS);
        }

        // Урон
        int damageDealt = target.getStatistic(Statistic.DAMAGE_DEALT) / 10;
        int damageTaken = target.getStatistic(Statistic.DAMAGE_TAKEN) / 10;

        // Рыбалка
        int fishCaught = target.getStatistic(Statistic.FISH_CAUGHT);

        // Перемещение (в метрах)
        int walkOneCm = target.getStatistic(Statistic.WALK_ONE_CM) / 100;
        int sprintOneCm = target.getStatistic(Statistic.SPRINT_ONE_CM) / 100;
        int swimOneCm = target.getStatistic(Statistic.SWIM_ONE_CM) / 100;
        int flyOneCm = target.getStatistic(Statistic.FLY_ONE_CM) / 100;
        int boatOneCm = target.getStatistic(Statistic.BOAT_ONE_CM) / 100;
        int horseOneCm = target.getStatistic(Statistic.HORSE_ONE_CM) / 100;
        int pigOneCm = target.getStatistic(Statistic.PIG_ONE_CM) / 100;
        int minecartOneCm = target.getStatistic(Statistic.MINECART_ONE_CM) / 100;

        // Прочее
        int cakeSlicesEaten = target.getStatistic(Statistic.CAKE_SLICES_EATEN);
        int flowerPotted = target.getStatistic(Statistic.FLOWER_POTTED);
        int noteblocksPlayed = target.getStatistic(Statistic.NOTEBLOCK_PLAYED);
        int recordPlayed = target.getStatistic(Statistic.RECORD_PLAYED);
        int raidsWon = target.getStatistic(Statistic.RAID_WIN);

        // Формируем красивый вывод
        String topLine = ChatColor.GOLD
                + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";

        // This mutable map carries only the player name for the title; the later lines build their
        // single placeholder with Map.of.
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", target.getName());
        // The same separator is sent above and below the title and once more as the closing line.
        player.sendMessage(topLine);
        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.title", placeholders));
        player.sendMessage(topLine);

        // Minutes are turned into display text by TimeUtil.formatTimeMinutes.
        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.playtime",
                Map.of("time", TimeUtil.formatTimeMinutes(playTimeMinutes))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.deaths",
                Map.of("deaths", String.valueOf(deaths))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.jumps",
                Map.of("jumps", String.valueOf(jumps))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.mob_kills",
                Map.of("kills", String.valueOf(mobKills))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.player_kills",
                Map.of("kills", String.valueOf(playerKills))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.damage_dealt",
                Map.of("damage", String.valueOf(damageDealt))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.damage_taken",
                Map.of("damage", String.valueOf(damageTaken))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.fish_caught",
                Map.of("fish", String.valueOf(fishCaught))));

        // Empty lines separate the general block from the distance and misc sections.
        player.sendMessage("");
        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.distance_title"));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.distance_walk",
                Map.of("distance", String.valueOf(walkOneCm))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.distance_sprint",
                Map.of("distance", String.valueOf(sprintOneCm))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.distance_swim",
                Map.of("distance", String.valueOf(swimOneCm))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.distance_fly",
                Map.of("distance", String.valueOf(flyOneCm))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.distance_boat",
                Map.of("distance", String.valueOf(boatOneCm))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.distance_horse",
                Map.of("distance", String.valueOf(horseOneCm))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.distance_pig",
                Map.of("distance", String.valueOf(pigOneCm))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.distance_minecart",
                Map.of("distance", String.valueOf(minecartOneCm))));

        player.sendMessage("");
        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.misc_title"));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.misc_cake",
                Map.of("count", String.valueOf(cakeSlicesEaten))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.misc_flower",
                Map.of("count", String.valueOf(flowerPotted))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.misc_noteblock",
                Map.of("count", String.valueOf(noteblocksPlayed))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.misc_record",
                Map.of("count", String.valueOf(recordPlayed))));

        player.sendMessage(LanguageManager.getInstance().getMessage("statistics.misc_raid",
                Map.of("count", String.valueOf(raidsWon))));

        player.sendMessage(topLine);

        // Every path returns true, so Bukkit never adds the command's usage text.
        return true;
    }
}
