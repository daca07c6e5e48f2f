// Stand-in for the Minecraft server: loads one plugin, keeps players, worlds, commands, permissions and bans.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class StandinServer implements Server {
    private static volatile StandinServer instance;

    private record Perm(String def, Map<String, Boolean> children) {
    }

    final File workDir;
    private final Logger logger = createLogger();
    final StandinScheduler scheduler = new StandinScheduler(this);
    private final StandinPluginManager pluginManager = new StandinPluginManager(this);
    private final StandinConsoleSender console = new StandinConsoleSender();
    private final StandinBanList banList = new StandinBanList();
    private final Map<String, StandinWorld> worlds = new LinkedHashMap<>();
    private final Map<String, PlayerData> players = new ConcurrentHashMap<>();
    private final List<StandinPlayer> online = new CopyOnWriteArrayList<>();
    private final List<StandinBossBar> bossBars = new CopyOnWriteArrayList<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final Map<String, Perm> permissions = new HashMap<>();
    private JavaPlugin plugin;
    private volatile boolean stopped;

    private StandinServer(File workDir) {
        this.workDir = workDir;
        worlds.put("world", new StandinWorld("world", World.Environment.NORMAL, "minecraft:plains"));
        worlds.put("world_nether", new StandinWorld("world_nether", World.Environment.NETHER, "minecraft:nether_wastes"));
        worlds.put("world_the_end", new StandinWorld("world_the_end", World.Environment.THE_END, "minecraft:the_end"));
    }

    // Starts the server and loads + enables the plugin from the jar, or from the plugin.yml on the classpath when null.
    public static StandinServer start(File workDir, File pluginJarOrNull) {
        StandinServer server = new StandinServer(workDir.getAbsoluteFile());
        instance = server;
        Bukkit.setServer(server);
        try {
            LuckPermsStandin.register();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not register the LuckPerms stand-in", e);
        }
        ClassLoader loader = pluginJarOrNull != null
                ? new PluginLoader(pluginJarOrNull, StandinServer.class.getClassLoader())
                : Thread.currentThread().getContextClassLoader();
        server.scheduler.callSync(() -> server.loadPlugin(pluginJarOrNull, loader));
        return server;
    }

    public static StandinServer get() {
        return instance;
    }

    // Disables the plugin and stops the main thread and the async pool.
    public void stop() {
        if (stopped) return;
        scheduler.callSync(() -> {
            if (plugin != null && plugin.isEnabled()) disable(plugin);
        });
        stopped = true;
        scheduler.shutdown();
    }

    private static final class PluginLoader extends URLClassLoader {
        PluginLoader(File jar, ClassLoader parent) {
            super(new URL[] {toUrl(jar)}, parent);
        }

        private static URL toUrl(File jar) {
            try {
                return jar.toURI().toURL();
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public URL getResource(String name) {
            return findResource(name);
        }

        @Override
        public Enumeration<URL> getResources(String name) throws IOException {
            return findResources(name);
        }
    }

    private static Logger createLogger() {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        Handler handler = new Handler() {
            private final SimpleFormatter formatter = new SimpleFormatter();

            @Override
            public void publish(LogRecord record) {
                if (!isLoggable(record)) return;
                Console.out("[console] " + formatter.formatMessage(record));
                if (record.getThrown() != null) {
                    Console.out("[console] " + record.getThrown());
                    record.getThrown().printStackTrace();
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        handler.setLevel(Level.INFO);
        logger.addHandler(handler);
        return logger;
    }

    private void loadPlugin(File jar, ClassLoader loader) {
        URL yml = loader instanceof PluginLoader p ? p.findResource("plugin.yml") : loader.getResource("plugin.yml");
        if (yml == null) throw new IllegalStateException("No plugin.yml in " + (jar != null ? jar : "the classpath"));
        try {
            PluginDescriptionFile description;
            Map<?, ?> raw;
            try (InputStream in = yml.openStream()) {
                description = new PluginDescriptionFile(in);
            }
            try (InputStream in = yml.openStream()) {
                raw = new Yaml(new SafeConstructor(new LoaderOptions())).load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            File dataFolder = new File(workDir, "plugins/" + description.getName());
            JavaPlugin loaded = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                    .getDeclaredConstructor().newInstance();
            Method init = JavaPlugin.class.getDeclaredMethod("init", Server.class, PluginDescriptionFile.class, File.class, File.class, ClassLoader.class);
            init.setAccessible(true);
            init.invoke(loaded, this, description, dataFolder, jar, loader);
            plugin = loaded;
            readPermissions(raw);
            registerCommands(loaded, description);
            pluginManager.addPlugin(loaded);
            loaded.getLogger().info("Loading server plugin " + description.getFullName());
            loaded.onLoad();
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the plugin from " + (jar != null ? jar : yml), e);
        }
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try {
            setEnabled(plugin, true);
        } catch (Throwable ex) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
            disable(plugin);
        }
    }

    private static void setEnabled(JavaPlugin plugin, boolean enabled) throws Throwable {
        Method method = JavaPlugin.class.getDeclaredMethod("setEnabled", boolean.class);
        method.setAccessible(true);
        try {
            method.invoke(plugin, enabled);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private void disable(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        }
        try {
            setEnabled(plugin, false);
        } catch (Throwable ex) {
            logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
        }
        scheduler.cancelTasks(plugin);
        pluginManager.unregister(plugin);
    }

    private void readPermissions(Map<?, ?> raw) {
        String fallback = raw.get("default-permission") == null ? "op" : raw.get("default-permission").toString();
        if (!(raw.get("permissions") instanceof Map<?, ?> perms)) return;
        perms.forEach((name, value) -> {
            Map<?, ?> spec = value instanceof Map<?, ?> m ? m : Map.of();
            Map<String, Boolean> children = new LinkedHashMap<>();
            if (spec.get("children") instanceof Map<?, ?> c) {
                c.forEach((k, v) -> children.put(k.toString().toLowerCase(Locale.ROOT), !(v instanceof Boolean b) || b));
            } else if (spec.get("children") instanceof List<?> c) {
                c.forEach(k -> children.put(k.toString().toLowerCase(Locale.ROOT), true));
            }
            Object def = spec.get("default");
            permissions.put(name.toString().toLowerCase(Locale.ROOT), new Perm((def == null ? fallback : def.toString()).toLowerCase(Locale.ROOT), children));
        });
    }

    private static boolean applies(String def, boolean op) {
        return switch (def) {
            case "true" -> true;
            case "op", "isop", "operator", "isoperator", "admin", "isadmin" -> op;
            case "!op", "notop", "!operator", "notoperator", "!admin", "notadmin", "not op" -> !op;
            default -> false;
        };
    }

    // The value a player has for a node: explicit (console `perm`) over plugin.yml defaults, children included.
    Boolean permission(PlayerData data, String node) {
        Map<String, Boolean> effective = new HashMap<>();
        permissions.forEach((name, perm) -> {
            if (applies(perm.def(), data.op)) {
                effective.put(name, true);
                addChildren(effective, name, false, 0);
            }
        });
        data.permissions.forEach((name, value) -> {
            effective.put(name, value);
            addChildren(effective, name, !value, 0);
        });
        return effective.get(node.toLowerCase(Locale.ROOT));
    }

    private void addChildren(Map<String, Boolean> effective, String name, boolean invert, int depth) {
        Perm perm = permissions.get(name);
        if (perm == null || depth > 32) return;
        perm.children().forEach((child, flag) -> {
            boolean value = flag ^ invert;
            effective.put(child, value);
            addChildren(effective, child, !value, depth + 1);
        });
    }

    boolean permissionDefault(PlayerData data, String node) {
        Perm perm = permissions.get(node.toLowerCase(Locale.ROOT));
        return perm != null ? applies(perm.def(), data.op) : data.op;
    }

    private void registerCommands(JavaPlugin owner, PluginDescriptionFile description) throws ReflectiveOperationException {
        Constructor<PluginCommand> constructor = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
        constructor.setAccessible(true);
        String prefix = description.getName().toLowerCase(Locale.ENGLISH) + ":";
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            PluginCommand command = constructor.newInstance(entry.getKey(), owner);
            Map<String, Object> spec = entry.getValue();
            if (spec.get("description") != null) command.setDescription(spec.get("description").toString());
            if (spec.get("usage") != null) command.setUsage(spec.get("usage").toString());
            if (spec.get("permission") != null) command.setPermission(spec.get("permission").toString());
            List<String> aliases = new ArrayList<>();
            if (spec.get("aliases") instanceof List<?> list) list.forEach(a -> aliases.add(a.toString()));
            else if (spec.get("aliases") != null) aliases.add(spec.get("aliases").toString());
            command.setAliases(aliases);
            String name = entry.getKey().toLowerCase(Locale.ENGLISH);
            commands.put(name, command);
            commands.put(prefix + name, command);
            for (String alias : aliases) {
                commands.putIfAbsent(alias.toLowerCase(Locale.ENGLISH), command);
                commands.putIfAbsent(prefix + alias.toLowerCase(Locale.ENGLISH), command);
            }
        }
    }

    // ---- what the console lines do (called on the main thread, chat on an async one) ----

    static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    PlayerData data(String name) {
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new PlayerData(name, offlineUuid(name)));
    }

    PlayerData knownData(String name) {
        PlayerData data = players.get(name.toLowerCase(Locale.ROOT));
        return data != null && data.hasPlayedBefore() ? data : null;
    }

    StandinBanList banList() {
        return banList;
    }

    void join(String name, String ip) throws IOException {
        if (getPlayerExact(name) != null) {
            Console.out("[standin] " + name + " is already online");
            return;
        }
        PlayerData data = data(name);
        BanEntry<String> ban = banList.getBanEntry(data.name);
        if (ban != null) {
            String reason = "You are banned from this server.\nReason: " + (ban.getReason() == null ? "Banned by an operator." : ban.getReason());
            if (ban.getExpiration() != null) {
                reason += "\nYour ban will be removed on " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(ban.getExpiration());
            }
            Console.out("[" + data.name + "] (kicked) " + reason);
            return;
        }
        StandinPlayer player = new StandinPlayer(data, ip, new Location(worlds.get("world"), 0, 64, 0));
        long now = System.currentTimeMillis();
        if (data.firstPlayed == 0) data.firstPlayed = now;
        data.lastPlayed = now;
        online.add(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "§e" + data.name + " joined the game");
        pluginManager.callEvent(event);
        announce(event.getJoinMessage());
    }

    void quit(StandinPlayer player) {
        if (!player.online) return;
        PlayerQuitEvent event = new PlayerQuitEvent(player, "§e" + player.getName() + " left the game");
        pluginManager.callEvent(event);
        online.remove(player);
        player.online = false;
        player.data.lastPlayed = System.currentTimeMillis();
        bossBars.forEach(bar -> bar.forget(player));
        announce(event.getQuitMessage());
    }

    void kick(StandinPlayer player, String reason) {
        if (!player.online) return;
        Console.out("[" + player.getName() + "] (kicked) " + reason);
        quit(player);
    }

    private void announce(String message) {
        if (message == null || message.isEmpty()) return;
        for (Player player : online) player.sendMessage(message);
        console.sendMessage(message);
    }

    void chat(StandinPlayer player, String text) {
        scheduler.runAsyncAndWait(() -> {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, text, new LinkedHashSet<>(online));
            pluginManager.callEvent(event);
            if (event.isCancelled()) return;
            String line = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
            for (Player recipient : event.getRecipients()) recipient.sendMessage(line);
            console.sendMessage(line);
        });
    }

    void playerCommand(StandinPlayer player, String message) {
        logger.info(player.getName() + " issued server command: " + message);
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        dispatchCommand(player, event.getMessage().substring(1));
    }

    List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        String label = parts[0].toLowerCase(Locale.ENGLISH);
        PluginCommand command = commands.get(label);
        if (command == null) return List.of();
        try {
            List<String> result = command.tabComplete(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
            return result == null ? List.of() : result;
        } catch (CommandException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex.getCause());
            return List.of();
        }
    }

    void teleport(StandinPlayer player, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && event.getTo() != null) player.location = event.getTo().clone();
    }

    StandinWorld world(String name) {
        return worlds.get(name);
    }

    // ---- org.bukkit.Server ----

    @Override
    public String getName() {
        return "StandinServer";
    }

    /**
     * These version strings are fixed here, while a real server reports the build it is running.
     */
    @Override
    public String getVersion() {
        return "1.21.4-standin (MC: 1.21.4)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.21.4-R0.1-SNAPSHOT";
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(online);
    }

    @Override
    public boolean getOnlineMode() {
        // Fixed at false, so every UUID comes from offlineUuid, while a real server reads this
        // from its online-mode setting.
        return false;
    }

    @Override
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) return found;
        String lowerName = name.toLowerCase(Locale.ENGLISH);
        int delta = Integer.MAX_VALUE;
        for (Player player : online) {
            if (player.getName().toLowerCase(Locale.ENGLISH).startsWith(lowerName)) {
                int curDelta = Math.abs(player.getName().length() - lowerName.length());
                if (curDelta < delta) {
                    found = player;
                    delta = curDelta;
                }
                if (curDelta == 0) break;
            }
        }
        return found;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (StandinPlayer player : online) {
            if (player.getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (StandinPlayer player : online) {
            if (player.getUniqueId().equals(id)) return player;
        }
        return null;
    }

    @Override
    @Deprecated
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        if (player != null) return player;
        PlayerData data = players.get(name.toLowerCase(Locale.ROOT));
        return data != null ? data : new PlayerData(name, offlineUuid(name));
    }

    @Override
    public OfflinePlayer getOfflinePlayerIfCached(String name) {
        Player player = getPlayerExact(name);
        return player != null ? player : knownData(name);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = getPlayer(id);
        if (player != null) return player;
        for (PlayerData data : players.values()) {
            if (data.uuid.equals(id)) return data;
        }
        return new PlayerData(null, id);
    }

    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        return players.values().stream().filter(PlayerData::hasPlayedBefore)
                .map(d -> d.getPlayer() != null ? d.getPlayer() : d).toArray(OfflinePlayer[]::new);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BanList<?>> T getBanList(BanList.Type type) {
        // Only the name ban list exists here; Bukkit also supplies IP and profile ban lists
        // instead of throwing.
        if (type != BanList.Type.NAME) throw new UnsupportedOperationException("The stand-in keeps only the NAME ban list");
        return (T) banList;
    }

    /**
     * Sends to every online player without the broadcast permission check Bukkit makes, and counts
     * the console as one recipient, so two online players give 3.
     */
    @Override
    public int broadcastMessage(String message) {
        int count = 0;
        for (Player player : online) {
            player.sendMessage(message);
            count++;
        }
        console.sendMessage(message);
        return count + 1;
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        // The flags are ignored here, while Bukkit applies them to the new bar.
        StandinBossBar bar = new StandinBossBar(title, color, style);
        bossBars.add(bar);
        return bar;
    }

    @Override
    public World getWorld(String name) {
        // The lookup is case-sensitive here, while CraftBukkit lowercases the name, so "World"
        // finds nothing.
        return worlds.get(name);
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public org.bukkit.plugin.PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public org.bukkit.scheduler.BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /**
     * Only the plugin's commands, their aliases and the plugin-prefixed labels are known here, not
     * the built-in and vanilla commands of a real server; a blank or unknown label gets the
     * unknown-command reply and false.
     */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] args = commandLine.split(" ");
        String label = args.length == 0 ? "" : args[0].toLowerCase(Locale.ENGLISH);
        PluginCommand command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            command.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
        } catch (CommandException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex.getCause() != null ? ex.getCause() : ex);
            sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
        }
        return true;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ENGLISH));
    }
}
