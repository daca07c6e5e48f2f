// Stand-in for the Minecraft server: a world with one biome everywhere (set by the console line `biome`).
package standin;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;

/**
 * Builds its one biome from a namespaced key string; blocks returned by getBlockAt keep the biome
 * current at lookup and ignore later changes.
 */
final class StandinWorld implements World {
    private final String name;
    private final Environment environment;
    private volatile Biome biome;

    StandinWorld(String name, Environment environment, String biomeKey) {
        this.name = name;
        this.environment = environment;
        setBiome(biomeKey);
    }

    void setBiome(String key) {
        NamespacedKey nk = NamespacedKey.fromString(key);
        biome = new Biome() {
            @Override
            public NamespacedKey getKey() {
                return nk;
            }

            @Override
            public String toString() {
                return nk.toString();
            }
        };
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public Block getBlockAt(Location location) {
        Biome here = biome;
        return () -> here;
    }

    @Override
    public Biome getBiome(int x, int y, int z) {
        return biome;
    }

    @Override
    public String toString() {
        return "StandinWorld{name=" + name + "}";
    }
}
