/*
 * Writes moderation events as timestamped lines to a daily file named moderation-yyyy-MM-dd.log
 * under plugins/RpCplugin/logs, and echoes every event except command usage to the server log. The
 * target file is fixed when the instance is built and changes only when checkRotate sees a new
 * date, so without that call writes keep going to the first day's file. Every write reopens the
 * file in append mode under a lock. Log files last modified more than MAX_LOG_AGE_DAYS ago are
 * deleted at construction and then hourly.
 */
package zenvarix.org.myFirstPlugin.utils;

import zenvarix.org.myFirstPlugin.RPPlugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ModerationLogger {

    private static ModerationLogger instance;
    /**
     * Not final because checkRotate replaces it with the next day's file through createLogFile.
     */
    private File logFile;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static final int MAX_LOG_AGE_DAYS = 30;
    /**
     * Serializes writeToFile so lines from different threads are not interleaved in the file.
     */
    private final ReentrantLock fileLock = new ReentrantLock();

    private ModerationLogger() {
        createLogFile();
        cleanOldLogs();
        startAutoCleanup();
    }

    public static ModerationLogger getInstance() {
        if (instance == null) {
            instance = new ModerationLogger();
        }
        return instance;
    }

    private void createLogFile() {
        File logsFolder = new File("plugins/RpCplugin/logs");
        if (!logsFolder.exists()) {
            logsFolder.mkdirs();
        }

        String date = fileDateFormat.format(new Date());
        logFile = new File(logsFolder, "moderation-" + date + ".log");

        try {
            // The header is written only for a new file; an existing file for the same date is
            // appended to as is, so restarts within one day share a file.
            if (!logFile.exists()) {
                logFile.createNewFile();
                writeToFile("========== ЛОГИ МОДЕРАЦИИ ==========");
                writeToFile("Файл создан: " + dateFormat.format(new Date()));
                writeToFile("");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void writeToFile(String message) {
        fileLock.lock();
        // Opening with append true and closing after each line leaves nothing buffered between
        // calls; unlock sits in finally so a failed write never leaves the lock held.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true))) {
            writer.write(message);
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            fileLock.unlock();
        }
    }

    private void cleanOldLogs() {
        File logsFolder = new File("plugins/RpCplugin/logs");
        if (!logsFolder.exists()) return;

        // TimeUnit turns 30 days into 2,592,000,000 ms; age is judged by lastModified, not the
        // date in the name, so a file still being written to is kept.
        long cutoffTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(MAX_LOG_AGE_DAYS);
        File[] files = logsFolder.listFiles((dir, name) -> name.endsWith(".log"));

        if (files == null) return;

        for (File file : files) {
            // A failed delete is silent; only successful deletions are logged.
            if (file.lastModified() < cutoffTime) {
                if (file.delete()) {
                    Bukkit.getLogger().info("[RPPlugin] Удалён старый лог: " + file.getName());
                }
            }
        }
    }

    private void startAutoCleanup() {
        // Period 20 * 60 * 60 = 72000 ticks, one hour at the nominal 20 ticks per second; the zero
        // delay runs it on the next tick as well, after the constructor's direct call.
        Bukkit.getScheduler().runTaskTimer(RPPlugin.getInstance(), this::cleanOldLogs, 0L, 20 * 60 * 60);
    }

    public void logBan(CommandSender moderator, OfflinePlayer target, String duration, String reason) {
        // Any sender that is not a Player, such as the console, gets the fixed console label.
        String moderatorName = moderator instanceof Player ? ((Player) moderator).getName() : "Консоль";
        String log = String.format("[BAN] %s забанил %s | Время: %s | Причина: %s",
                moderatorName, target.getName(), duration, reason);
        writeToFile("[" + dateFormat.format(new Date()) + "] " + log);
        Bukkit.getLogger().info(ChatColor.YELLOW + log);
    }

    public void logUnban(CommandSender moderator, String targetName) {
        String moderatorName = moderator instanceof Player ? ((Player) moderator).getName() : "Консоль";
        String log = String.format("[UNBAN] %s разбанил %s", moderatorName, targetName);
        writeToFile("[" + dateFormat.format(new Date()) + "] " + log);
        Bukkit.getLogger().info(ChatColor.YELLOW + log);
    }

    public void logMute(CommandSender moderator, Player target, String duration, String reason) {
        String moderatorName = moderator instanceof Player ? ((Player) moderator).getName() : "Консоль";
        String log = String.format("[MUTE] %s замутил %s | Время: %s | Причина: %s",
                moderatorName, target.getName(), duration, reason);
        writeToFile("[" + dateFormat.format(new Date()) + "] " + log);
        Bukkit.getLogger().info(ChatColor.YELLOW + log);
    }

    public void logUnmute(CommandSender moderator, Player target) {
        String moderatorName = moderator instanceof Player ? ((Player) moderator).getName() : "Консоль";
        String log = String.format("[UNMUTE] %s размутил %s", moderatorName, target.getName());
        writeToFile("[" + dateFormat.format(new Date()) + "] " + log);
        Bukkit.getLogger().info(ChatColor.YELLOW + log);
    }

    public void logKick(CommandSender moderator, Player target, String reason) {
        String moderatorName = moderator instanceof Player ? ((Player) moderator).getName() : "Консоль";
        String log = String.format("[KICK] %s кикнул %s | Причина: %s",
                moderatorName, target.getName(), reason);
        writeToFile("[" + dateFormat.format(new Date()) + "] " + log);
        Bukkit.getLogger().info(ChatColor.YELLOW + log);
    }

    public void logGeoLookup(CommandSender moderator, Player target, String ip) {
        String moderatorName = moderator instanceof Player ? ((Player) moderator).getName() : "Консоль";
        String log = String.format("[GEOLOCATE] %s запросил геолокацию %s (IP: %s)",
                moderatorName, target.getName(), ip);
        writeToFile("[" + dateFormat.format(new Date()) + "] " + log);
        Bukkit.getLogger().info(ChatColor.YELLOW + log);
    }

    /**
     * Unlike the other log methods this writes only to the file, not to the server log.
     */
    public void logCommand(Player player, String command) {
        String log = String.format("[COMMAND] %s использовал команду: %s", player.getName(), command);
        writeToFile("[" + dateFormat.format(new Date()) + "] " + log);
    }

    public void checkRotate() {
        String currentDate = fileDateFormat.format(new Date());
        // Strips the prefix and suffix to recover the yyyy-MM-dd part and compares it as a string
        // with today's date in the same format.
        String logDate = logFile.getName().replace("moderation-", "").replace(".log", "");

        if (!currentDate.equals(logDate)) {
            createLogFile();
        }
    }
}
