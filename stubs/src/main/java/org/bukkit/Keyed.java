// Stand-in for the Minecraft server (Paper API): only the members RPPlugin and bStats call.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
