// Stand-in for the Minecraft server: the console that reads the lines of DESIGN.md §2 and prints what players see.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Statistic;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class Console {
    // Every printed line; subList gives a copy, so it stays put while the server prints on.
    public static final List<String> LOG = new CopyOnWriteArrayList<>() {
        @Override
        public List<String> subList(int fromIndex, int toIndex) {
            return new ArrayList<>(super.subList(fromIndex, toIndex));
        }
    };

    private final StandinServer server;

    public Console(StandinServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        if (args.length != 1) {
            System.out.println("usage: java -jar server-standin-1.0.jar <plugin.jar>   (lines on standard input)");
            System.exit(2);
        }
        Console console = new Console(StandinServer.start(new File("."), new File(args[0])));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            console.handle(line);
        }
        console.handle("stop");
        System.exit(0);
    }

    static void out(String line) {
        synchronized (LOG) {
            LOG.add(line);
            System.out.println(line);
        }
    }

    // Legacy text of all parts, then {click: ...} / {hover: ...} for every part (and child) that has one.
    static String components(BaseComponent... parts) {
        StringBuilder out = new StringBuilder(BaseComponent.toLegacyText(parts));
        for (BaseComponent part : parts) events(part, out);
        return out.toString();
    }

    private static void events(BaseComponent part, StringBuilder out) {
        if (part.getClickEvent() != null) {
            out.append(" {click: ").append(part.getClickEvent().getAction()).append(' ').append(part.getClickEvent().getValue()).append('}');
        }
        HoverEvent hover = part.getHoverEvent();
        if (hover != null) {
            StringBuilder text = new StringBuilder();
            for (Content content : hover.getContents()) {
                if (content instanceof Text t && t.getValue() instanceof BaseComponent[] value) text.append(BaseComponent.toLegacyText(value));
                else if (content instanceof Text t) text.append(t.getValue());
                else text.append(content);
            }
            out.append(" {hover: ").append(text).append('}');
        }
        if (part.getExtra() != null) {
            for (BaseComponent child : part.getExtra()) events(child, out);
        }
    }

    // Runs one console line; returns when it is done and the main thread has run every task due by then.
    public void handle(String line) {
        line = line.replace("\r", "");
        String trimmed = line.strip();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return;
        try {
            run(line.stripLeading(), trimmed);
        } catch (Exception | Error ex) {
            out("[standin] " + trimmed + ": " + ex);
        }
        server.scheduler.barrier();
    }

    private void run(String line, String trimmed) throws Exception {
        String[] w = trimmed.split("\\s+");
        if (trimmed.startsWith("/")) {
            server.scheduler.callSync(() -> server.dispatchCommand(server.getConsoleSender(), trimmed.substring(1)));
        } else if (w[0].endsWith(":")) {
            StandinPlayer player = online(w[0].substring(0, w[0].length() - 1));
            String text = line.substring(line.indexOf(':') + 1).stripLeading();
            if (text.startsWith("/")) server.scheduler.callSync(() -> server.playerCommand(player, text));
            else server.chat(player, text);
        } else {
            switch (w[0]) {
                case "join" -> {
                    String ip = w.length > 2 ? w[2] : "127.0.0.1";
                    sync(() -> server.join(w[1], ip));
                }
                case "quit" -> sync(() -> server.quit(online(w[1])));
                case "tab" -> {
                    String name = w[1].substring(0, w[1].length() - 1);
                    String rest = line.substring(line.indexOf(':') + 1).stripLeading();
                    if (!w[1].endsWith(":") || !rest.startsWith("/")) throw new IllegalArgumentException("tab <name>: /<command> [args]");
                    StandinPlayer player = online(name);
                    sync(() -> out("[" + player.getName() + "] (tab) " + String.join(", ", server.tabComplete(player, rest.substring(1)))));
                }
                case "op", "deop" -> server.data(w[1]).op = w[0].equals("op");
                case "perm" -> server.data(w[1]).permissions.put(w[2].toLowerCase(Locale.ROOT), Boolean.parseBoolean(w[3]));
                case "tp" -> {
                    StandinPlayer player = online(w[1]);
                    StandinWorld world = w.length > 5 ? server.world(w[5]) : (StandinWorld) player.getWorld();
                    if (world == null) throw new IllegalArgumentException("no world " + w[5]);
                    Location to = new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                    sync(() -> server.teleport(player, to));
                }
                case "biome" -> {
                    StandinWorld world = server.world(w[1]);
                    if (world == null) throw new IllegalArgumentException("no world " + w[1]);
                    world.setBiome(w[2]);
                }
                case "set" -> set(online(w[1]), w[2], w[3]);
                case "stat" -> {
                    PlayerData data = server.knownData(w[1]);
                    if (data == null) throw new IllegalArgumentException(w[1] + " has never joined");
                    data.stats.put(Statistic.valueOf(w[2].toUpperCase(Locale.ROOT)), Integer.parseInt(w[3]));
                }
                case "hold" -> online(w[1]).getInventory().setItemInMainHand(item(w));
                case "wear" -> wear(online(w[1]), new ItemStack(material(w[2])));
                case "prefix" -> {
                    String text = w.length > 2 ? trimmed.split("\\s+", 3)[2] : null;
                    if (text == null) LuckPermsStandin.PREFIXES.remove(server.data(w[1]).uuid);
                    else LuckPermsStandin.PREFIXES.put(server.data(w[1]).uuid, text);
                }
                case "wait" -> Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
                case "stop" -> server.stop();
                default -> throw new IllegalArgumentException("unknown line");
            }
        }
    }

    private interface Job {
        void run() throws Exception;
    }

    private void sync(Job job) {
        server.scheduler.callSync(() -> {
            try {
                job.run();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private StandinPlayer online(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return (StandinPlayer) player;
    }

    private static Material material(String name) {
        Material material = Material.matchMaterial(name);
        if (material == null) throw new IllegalArgumentException("unknown material " + name);
        return material;
    }

    private static ItemStack item(String[] w) {
        ItemStack item = new ItemStack(material(w[2]));
        for (int i = 3; i < w.length; i++) {
            if (i == 3 && w[i].matches("\\d+")) {
                item.setAmount(Integer.parseInt(w[i]));
                continue;
            }
            String[] kv = w[i].split("=", 2);
            Enchantment enchantment = Enchantment.getByKey(NamespacedKey.fromString(kv[0]));
            if (enchantment == null) throw new IllegalArgumentException("unknown enchantment " + kv[0]);
            item.addUnsafeEnchantment(enchantment, kv.length > 1 ? Integer.parseInt(kv[1]) : 1);
        }
        return item;
    }

    private static void wear(StandinPlayer player, ItemStack item) {
        String name = item.getType().name();
        if (name.endsWith("_HELMET") || name.equals("CARVED_PUMPKIN") || name.equals("PLAYER_HEAD")) player.getInventory().setHelmet(item);
        else if (name.endsWith("_CHESTPLATE") || name.equals("ELYTRA")) player.getInventory().setChestplate(item);
        else if (name.endsWith("_LEGGINGS")) player.getInventory().setLeggings(item);
        else if (name.endsWith("_BOOTS")) player.getInventory().setBoots(item);
        else throw new IllegalArgumentException(name + " is not armour");
    }

    private static void set(StandinPlayer player, String what, String value) {
        switch (what) {
            case "ping" -> player.ping = Integer.parseInt(value);
            case "health" -> player.health = Double.parseDouble(value);
            case "food" -> player.food = Integer.parseInt(value);
            case "level" -> player.level = Integer.parseInt(value);
            default -> throw new IllegalArgumentException("set <name> <ping|health|food|level> <value>");
        }
    }
}
