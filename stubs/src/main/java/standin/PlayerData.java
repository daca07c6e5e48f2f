// Stand-in for the Minecraft server: what the server keeps of a player, online or not (an OfflinePlayer).
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;

final class PlayerData implements OfflinePlayer {
    final String name;
    final UUID uuid;
    final Map<Statistic, Integer> stats = new ConcurrentHashMap<>();
    final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
    volatile boolean op;
    volatile long firstPlayed;
    volatile long lastPlayed;

    PlayerData(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isBanned() {
        return name != null && StandinServer.get().banList().isBanned(name);
    }

    @Override
    public Player getPlayer() {
        return StandinServer.get().getPlayer(uuid);
    }

    @Override
    public long getFirstPlayed() {
        return firstPlayed;
    }

    @Override
    public long getLastPlayed() {
        return lastPlayed;
    }

    @Override
    public boolean hasPlayedBefore() {
        return firstPlayed != 0;
    }

    @Override
    public int getStatistic(Statistic statistic) {
        if (statistic == null) throw new IllegalArgumentException("Statistic cannot be null");
        // A statistic that needs a material or entity type is looked up like any other here, while
        // Bukkit rejects it with IllegalArgumentException.
        return stats.getOrDefault(statistic, 0);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        op = value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof OfflinePlayer other && uuid.equals(other.getUniqueId());
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return "StandinOfflinePlayer[UUID=" + uuid + "]";
    }
}
