/*
 * Serves as the plugin's entry point. onEnable stores a static instance, creates the shared
 * AfkCommand, starts several singleton managers, loads the config, and registers command
 * executors, tab completers and event listeners. It also schedules a recurring log-rotation check.
 * The lock flag and password live in fields that setLocked mirrors into the config file, and
 * checkPassword compares input against the in-memory password. getCooldown gives other classes
 * per-command cooldown seconds from the config. On disable, only MuteManager is shut down.
 */
package zenvarix.org.myFirstPlugin;

import zenvarix.org.myFirstPlugin.Commands.AfkCommand;
import zenvarix.org.myFirstPlugin.Commands.BanCommand;
import zenvarix.org.myFirstPlugin.Commands.BanListCommand;
import zenvarix.org.myFirstPlugin.Commands.BossBarCommand;
import zenvarix.org.myFirstPlugin.Commands.BroadcastCommand;
import zenvarix.org.myFirstPlugin.Commands.ClearChatCommand;
import zenvarix.org.myFirstPlugin.Commands.CoinCommand;
import zenvarix.org.myFirstPlugin.Commands.ColorsCommand;
import zenvarix.org.myFirstPlugin.Commands.CoordinatesCommand;
import zenvarix.org.myFirstPlugin.Commands.EightBallCommand;
import zenvarix.org.myFirstPlugin.Commands.GeolocateCommand;
import zenvarix.org.myFirstPlugin.Commands.HelpChatCommand;
import zenvarix.org.myFirstPlugin.Commands.IgnoreCommand;
import zenvarix.org.myFirstPlugin.Commands.KickCommand;
import zenvarix.org.myFirstPlugin.Commands.LogsCommand;
import zenvarix.org.myFirstPlugin.Commands.MailCommand;
import zenvarix.org.myFirstPlugin.Commands.MeCommand;
import zenvarix.org.myFirstPlugin.Commands.MuteCommand;
import zenvarix.org.myFirstPlugin.Commands.PingCommand;
import zenvarix.org.myFirstPlugin.Commands.PlayingCubeCommand;
import zenvarix.org.myFirstPlugin.Commands.RPCommand;
import zenvarix.org.myFirstPlugin.Commands.RPSCommand;
import zenvarix.org.myFirstPlugin.Commands.RollCommand;
import zenvarix.org.myFirstPlugin.Commands.StatisticsCommand;
import zenvarix.org.myFirstPlugin.Commands.StreamCommand;
import zenvarix.org.myFirstPlugin.Commands.TellCommand;
import zenvarix.org.myFirstPlugin.Commands.TopOnlineCommand;
import zenvarix.org.myFirstPlugin.Commands.TryCommand;
import zenvarix.org.myFirstPlugin.Commands.UnbanCommand;
import zenvarix.org.myFirstPlugin.Commands.UnmuteCommand;
import zenvarix.org.myFirstPlugin.Commands.VideoCommand;
import zenvarix.org.myFirstPlugin.Commands.admin.AdminCommand;
import zenvarix.org.myFirstPlugin.Listeners.AfkListener;
import zenvarix.org.myFirstPlugin.Listeners.ChatListener;
import zenvarix.org.myFirstPlugin.Listeners.ColorListener;
import zenvarix.org.myFirstPlugin.Listeners.JoinQuitPlayer;
import zenvarix.org.myFirstPlugin.Listeners.MailListener;
import zenvarix.org.myFirstPlugin.Listeners.MuteListener;
import zenvarix.org.myFirstPlugin.tabcompleters.AdminTabCompleter;
import zenvarix.org.myFirstPlugin.tabcompleters.BanTabCompleter;
import zenvarix.org.myFirstPlugin.tabcompleters.BossBarTabCompleter;
import zenvarix.org.myFirstPlugin.tabcompleters.BroadcastTabCompleter;
import zenvarix.org.myFirstPlugin.tabcompleters.CoordinatesTabCompleter;
import zenvarix.org.myFirstPlugin.tabcompleters.IgnoreTabCompleter;
import zenvarix.org.myFirstPlugin.tabcompleters.KickTabCompleter;
import zenvarix.org.myFirstPlugin.tabcompleters.LogsTabCompleter;
import zenvarix.org.myFirstPlugin.tabcompleters.MailTabCompleter;
import zenvarix.org.myFirstPlugin.tabcompleters.MuteTabCompleter;
import zenvarix.org.myFirstPlugin.tabcompleters.PingTabCompleter;
import zenvarix.org.myFirstPlugin.tabcompleters.StreamTabCompleter;
import zenvarix.org.myFirstPlugin.tabcompleters.TellTabCompleter;
import zenvarix.org.myFirstPlugin.tabcompleters.UnbanTabCompleter;
import zenvarix.org.myFirstPlugin.tabcompleters.VideoTabCompleter;
import zenvarix.org.myFirstPlugin.utils.LanguageManager;
import zenvarix.org.myFirstPlugin.utils.MetricsManager;
import zenvarix.org.myFirstPlugin.utils.ModerationLogger;
import zenvarix.org.myFirstPlugin.utils.MuteManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class RPPlugin extends JavaPlugin {

    /**
     * Null until onEnable runs; code that calls getInstance during its own construction depends on
     * this being set first.
     */
    private static RPPlugin instance;
    private boolean locked = false;
    private String password = "";
    private AfkCommand afkManager;
    private ChatListener chatListener;

    @Override
    public void onEnable() {
        // Must come before the AfkCommand is created, because that constructor reads
        // getInstance().getCooldown.
        instance = this;
        // A single instance is kept so that /afk and getAfkManager refer to the same object.
        afkManager = new AfkCommand(); // Инициализируем AfkManager

        // Инициализируем менеджеры
        LanguageManager.getInstance().getMessage("commands.no_permission"); // force load
        new IgnoreCommand();
        MuteManager.getInstance();
        MetricsManager.initMetrics();

        // Конфигурация
        saveDefaultConfig();
        // saveDefaultConfig writes the bundled config.yml only if none exists; reloadConfig then
        // rereads the file from disk.
        reloadConfig();

        // A missing "locked" key means unlocked, and a missing "password" key falls back to the
        // built-in default.
        locked = getConfig().getBoolean("locked", false);
        password = getConfig().getString("password", "admin123");

        // Команды
        registerCommands();

        // Ротация логов
        Bukkit.getScheduler().runTaskTimer(this, () -> ModerationLogger.getInstance().checkRotate(), 0, 1200);

        // The § sequences are Minecraft colour codes embedded in the log text.
        getLogger().info("§aRPPlugin успешно загружен!");
        if (locked) {
            getLogger().info("§cПлагин ЗАБЛОКИРОВАН. Требуется разблокировка.");
        }
    }

    /**
     * Each name here must be declared in plugin.yml, because getCommand's result is used without a
     * null check.
     */
    private void registerCommands() {
        getCommand("random").setExecutor(new RollCommand());
        getCommand("me").setExecutor(new MeCommand());
        getCommand("try").setExecutor(new TryCommand());
        getCommand("coin").setExecutor(new CoinCommand());
        getCommand("rps").setExecutor(new RPSCommand());
        getCommand("8ball").setExecutor(new EightBallCommand());
        getCommand("rp").setExecutor(new RPCommand());
        getCommand("stream").setExecutor(new StreamCommand());
        getCommand("video").setExecutor(new VideoCommand());
        getCommand("cube").setExecutor(new PlayingCubeCommand());
        // Uses the same afkManager created in onEnable, not a new instance.
        getCommand("afk").setExecutor(afkManager);
        getCommand("banlist").setExecutor(new BanListCommand());
        getCommand("toponline").setExecutor(new TopOnlineCommand());
        getCommand("mute").setExecutor(new MuteCommand());
        getCommand("unmute").setExecutor(new UnmuteCommand());
        getCommand("ban").setExecutor(new BanCommand());
        getCommand("unban").setExecutor(new UnbanCommand());
        getCommand("geolocate").setExecutor(new GeolocateCommand());
        getCommand("statistics").setExecutor(new StatisticsCommand());
        getCommand("tell").setExecutor(new TellCommand());
        getCommand("coordinates").setExecutor(new CoordinatesCommand());
        getCommand("ignore").setExecutor(new IgnoreCommand());
        getCommand("logs").setExecutor(new LogsCommand());
        getCommand("mail").setExecutor(new MailCommand());
        getCommand("kick").setExecutor(new KickCommand());
        getCommand("broadcast").setExecutor(new BroadcastCommand());
        getCommand("clearchat").setExecutor(new ClearChatCommand());
        getCommand("ping").setExecutor(new PingCommand());
        getCommand("bossbar").setExecutor(new BossBarCommand());
        getCommand("helpchat").setExecutor(new HelpChatCommand());
        getCommand("rpadmin").setExecutor(new AdminCommand());
        getCommand("colors").setExecutor(new ColorsCommand());

        // Tab Completers
        registerTabCompleters();
        registerListeners();
    }

    private void registerTabCompleters() {
        // Unlike the executor setup, each line checks for null, so a command missing from
        // plugin.yml is skipped here.
        if (getCommand("kick") != null) getCommand("kick").setTabCompleter(new KickTabCompleter());
        if (getCommand("ban") != null) getCommand("ban").setTabCompleter(new BanTabCompleter());
        if (getCommand("mute") != null) getCommand("mute").setTabCompleter(new MuteTabCompleter());
        if (getCommand("unban") != null) getCommand("unban").setTabCompleter(new UnbanTabCompleter());
        if (getCommand("tell") != null) getCommand("tell").setTabCompleter(new TellTabCompleter());
        if (getCommand("coordinates") != null) getCommand("coordinates").setTabCompleter(new CoordinatesTabCompleter());
        if (getCommand("ignore") != null) getCommand("ignore").setTabCompleter(new IgnoreTabCompleter());
        // geolocate and statistics reuse the coordinates completer, each with its own new
        // instance.
        if (getCommand("geolocate") != null) getCommand("geolocate").setTabCompleter(new CoordinatesTabCompleter());
        if (getCommand("statistics") != null) getCommand("statistics").setTabCompleter(new CoordinatesTabCompleter());
        if (getCommand("stream") != null) getCommand("stream").setTabCompleter(new StreamTabCompleter());
        if (getCommand("video") != null) getCommand("video").setTabCompleter(new VideoTabCompleter());
        if (getCommand("rpadmin") != null) getCommand("rpadmin").setTabCompleter(new AdminTabCompleter());
        if (getCommand("logs") != null) getCommand("logs").setTabCompleter(new LogsTabCompleter());
        if (getCommand("mail") != null) getCommand("mail").setTabCompleter(new MailTabCompleter());
        if (getCommand("broadcast") != null) getCommand("broadcast").setTabCompleter(new BroadcastTabCompleter());
        if (getCommand("ping") != null) getCommand("ping").setTabCompleter(new PingTabCompleter());
        if (getCommand("bossbar") != null) getCommand("bossbar").setTabCompleter(new BossBarTabCompleter());
    }
    private void registerListeners() {
        // Kept in a field so that reloadChatListener can reach the registered listener later.
        chatListener = new ChatListener();
        getServer().getPluginManager().registerEvents(chatListener, this);
        getServer().getPluginManager().registerEvents(new AfkListener(), this);
        getServer().getPluginManager().registerEvents(new JoinQuitPlayer(), this);
        getServer().getPluginManager().registerEvents(new MuteListener(), this);
        getServer().getPluginManager().registerEvents(new ColorListener(), this);
        getServer().getPluginManager().registerEvents(new MailListener(), this);
    }

    public AfkCommand getAfkManager() {
        return afkManager;
    }


    /**
     * Does nothing if listeners have not been registered yet.
     */
    public void reloadChatListener() {
        if (chatListener != null) {
            chatListener.reloadConfig();
            getLogger().info("§aНастройки чата перезагружены!");
        }
    }

    @Override
    public void onDisable() {
        // Only MuteManager is shut down here; the other managers and the scheduled rotation task
        // get no call.
        MuteManager.getInstance().shutdown();
        getLogger().info("§cRPPlugin выключен!");
    }



    public static RPPlugin getInstance() {
        return instance;
    }

    /**
     * Returns the in-memory flag, which setLocked updates directly rather than through
     * reloadConfig.
     */
    public boolean isLocked() {
        return locked;
    }
    /**
     * A null password changes only the lock flag; a non-null one replaces both the field and the
     * config value. saveConfig writes the file, then reloadConfig rereads it, while the fields
     * already hold the new values.
     */
    public void setLocked(boolean locked, String password) {
        this.locked = locked;
        getConfig().set("locked", locked);
        if (password != null) {
            this.password = password;
            getConfig().set("password", password);
        }
        saveConfig();
        reloadConfig(); // Чтобы изменения применились сразу
    }

    /**
     * Looks up "cooldowns." plus the command name, so "afk" reads "cooldowns.afk"; a missing key
     * gives 10 seconds.
     */
    public int getCooldown(String commandName) {
        return getConfig().getInt("cooldowns." + commandName, 10); // 10 - дефолт
    }
    /**
     * A null input gives false; otherwise the match is exact and case-sensitive against the
     * current password field.
     */
    public boolean checkPassword(String input) {
        return input != null && input.equals(password);
    }

}
