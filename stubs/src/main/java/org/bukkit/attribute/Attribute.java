// Stand-in for the Minecraft server (Paper API): only the members RPPlugin and bStats call.
package org.bukkit.attribute;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public interface Attribute extends Keyed {
    Attribute MAX_HEALTH = () -> NamespacedKey.minecraft("max_health");
}
