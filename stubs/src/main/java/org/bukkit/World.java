// Stand-in for the Minecraft server (Paper API): only the members RPPlugin and bStats call.
package org.bukkit;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;

public interface World {
    String getName();

    Environment getEnvironment();

    Block getBlockAt(Location location);

    Biome getBiome(int x, int y, int z);

    enum Environment {
        NORMAL, NETHER, THE_END, CUSTOM
    }
}
