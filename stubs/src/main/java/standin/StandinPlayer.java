// Stand-in for the Minecraft server: an online player; what reaches them is printed as `[Name] text`.
package standin;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

final class StandinPlayer implements Player {
    final PlayerData data;
    private final InetSocketAddress address;
    private final Inventory inventory = new Inventory();
    private final Health maxHealth = new Health();
    volatile boolean online = true;
    volatile Location location;
    volatile String listName;
    volatile int ping;
    volatile double health = 20;
    volatile int food = 20;
    volatile int level;

    private final Spigot spigot = new Spigot() {
        @Override
        public void sendMessage(BaseComponent component) {
            sendMessage(new BaseComponent[] {component});
        }

        @Override
        public void sendMessage(BaseComponent... components) {
            if (online) Console.out("[" + getName() + "] " + Console.components(components));
        }
    };

    StandinPlayer(PlayerData data, String ip, Location location) throws UnknownHostException {
        this.data = data;
        // The port is computed from the UUID hash, so it always lies between 50000 and 59999 and
        // is the same for a player on every join, whereas a real server reports the client's
        // actual remote address and port.
        this.address = new InetSocketAddress(InetAddress.getByName(ip), 50000 + Math.floorMod(data.uuid.hashCode(), 10000));
        this.location = location;
    }

    static final class Inventory implements PlayerInventory {
        volatile ItemStack hand;
        volatile ItemStack helmet;
        volatile ItemStack chestplate;
        volatile ItemStack leggings;
        volatile ItemStack boots;

        private static ItemStack orAir(ItemStack item) {
            return item == null ? new ItemStack(Material.AIR, 0) : item;
        }

        @Override
        public ItemStack[] getArmorContents() {
            return new ItemStack[] {orAir(boots), orAir(leggings), orAir(chestplate), orAir(helmet)};
        }

        @Override
        public ItemStack getHelmet() {
            return helmet;
        }

        @Override
        public void setHelmet(ItemStack helmet) {
            this.helmet = helmet;
        }

        @Override
        public ItemStack getChestplate() {
            return chestplate;
        }

        @Override
        public void setChestplate(ItemStack chestplate) {
            this.chestplate = chestplate;
        }

        @Override
        public ItemStack getLeggings() {
            return leggings;
        }

        @Override
        public void setLeggings(ItemStack leggings) {
            this.leggings = leggings;
        }

        @Override
        public ItemStack getBoots() {
            return boots;
        }

        @Override
        public void setBoots(ItemStack boots) {
            this.boots = boots;
        }

        @Override
        public ItemStack getItemInMainHand() {
            return orAir(hand);
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            this.hand = item == null || item.getType().isAir() ? null : item;
        }
    }

    private static final class Health implements AttributeInstance {
        private volatile double base = 20;

        @Override
        public Attribute getAttribute() {
            return Attribute.MAX_HEALTH;
        }

        @Override
        public double getBaseValue() {
            return base;
        }

        @Override
        public void setBaseValue(double value) {
            base = value;
        }

        /**
         * Gives the base value with no modifiers applied, unlike Bukkit, whose attribute value
         * includes its modifiers.
         */
        @Override
        public double getValue() {
            return base;
        }
    }

    @Override
    public String getName() {
        return data.name;
    }

    @Override
    public UUID getUniqueId() {
        return data.uuid;
    }

    @Override
    public String getDisplayName() {
        return data.name;
    }

    @Override
    public String getPlayerListName() {
        return listName == null ? data.name : listName;
    }

    @Override
    public void setPlayerListName(String name) {
        listName = name;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InetSocketAddress getAddress() {
        return online ? address : null;
    }

    @Override
    public int getPing() {
        return ping;
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public int getFoodLevel() {
        return food;
    }

    @Override
    public int getLevel() {
        return level;
    }

    /**
     * Only the max-health attribute exists here, so any other attribute gives null, while a real
     * player also has attributes such as movement speed.
     */
    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        return attribute == Attribute.MAX_HEALTH ? maxHealth : null;
    }

    @Override
    public int getStatistic(Statistic statistic) {
        return data.getStatistic(statistic);
    }

    @Override
    public void setStatistic(Statistic statistic, int newValue) {
        if (statistic == null) throw new IllegalArgumentException("Statistic cannot be null");
        if (newValue < 0) throw new IllegalArgumentException("Value must be greater than or equal to 0");
        data.stats.put(statistic, newValue);
    }

    @Override
    public void kickPlayer(String message) {
        StandinServer.get().kick(this, message);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (online) Console.out("[" + getName() + "] (title) " + (title == null ? "" : title) + " | " + (subtitle == null ? "" : subtitle));
    }

    @Override
    public void sendMessage(String message) {
        if (online) Console.out("[" + getName() + "] " + message);
    }

    @Override
    public void sendMessage(String... messages) {
        for (String message : messages) sendMessage(message);
    }

    @Override
    public Spigot spigot() {
        return spigot;
    }

    @Override
    public Server getServer() {
        return StandinServer.get();
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isBanned() {
        return data.isBanned();
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public long getFirstPlayed() {
        return data.firstPlayed;
    }

    @Override
    public long getLastPlayed() {
        return data.lastPlayed;
    }

    @Override
    public boolean hasPlayedBefore() {
        return true; // an online player has played, as on Paper
    }

    @Override
    public boolean isPermissionSet(String name) {
        return StandinServer.get().permission(data, name) != null;
    }

    @Override
    public boolean hasPermission(String name) {
        Boolean value = StandinServer.get().permission(data, name);
        return value != null ? value : StandinServer.get().permissionDefault(data, name);
    }

    @Override
    public boolean isOp() {
        return data.op;
    }

    @Override
    public void setOp(boolean value) {
        data.op = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StandinPlayer) return obj == this;
        return obj instanceof org.bukkit.OfflinePlayer other && data.uuid.equals(other.getUniqueId());
    }

    @Override
    public int hashCode() {
        return data.uuid.hashCode();
    }

    @Override
    public String toString() {
        return "StandinPlayer{name=" + data.name + "}";
    }
}
