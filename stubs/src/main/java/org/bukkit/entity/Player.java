// Stand-in for the Minecraft server (Paper API): only the members RPPlugin and bStats call.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.attribute.Attributable;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends OfflinePlayer, CommandSender, Attributable {
    @Override
    String getName();

    String getDisplayName();

    String getPlayerListName();

    void setPlayerListName(String name);

    Location getLocation();

    World getWorld();

    PlayerInventory getInventory();

    InetSocketAddress getAddress();

    int getPing();

    double getHealth();

    int getFoodLevel();

    int getLevel();

    void setStatistic(Statistic statistic, int newValue) throws IllegalArgumentException;

    void kickPlayer(String message);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    @Override
    Spigot spigot();

    /**
     * This class is empty in the stub, unlike the Spigot API, whose Player.Spigot declares player
     * methods such as respawn.
     */
    class Spigot extends CommandSender.Spigot {
    }
}
