// Stand-in for the Minecraft server (Paper API): only the members RPPlugin and bStats call.
package org.bukkit.block;

import org.bukkit.Keyed;

public interface Biome extends Keyed {
}
