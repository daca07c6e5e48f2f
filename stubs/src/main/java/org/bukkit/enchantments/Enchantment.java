// Stand-in for the Minecraft server (Paper API): only the members RPPlugin and bStats call.
package org.bukkit.enchantments;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public abstract class Enchantment implements Keyed {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new ConcurrentHashMap<>();

    static {
        // Only these fixed vanilla keys resolve, whereas the server's registry also holds
        // data-pack enchantments.
        for (String key : new String[] {"protection", "fire_protection", "feather_falling", "blast_protection",
                "projectile_protection", "respiration", "aqua_affinity", "thorns", "depth_strider", "frost_walker",
                "binding_curse", "soul_speed", "swift_sneak", "sharpness", "smite", "bane_of_arthropods", "knockback",
                "fire_aspect", "looting", "sweeping_edge", "efficiency", "silk_touch", "unbreaking", "fortune", "power",
                "punch", "flame", "infinity", "luck_of_the_sea", "lure", "loyalty", "impaling", "riptide", "channeling",
                "multishot", "quick_charge", "piercing", "density", "breach", "wind_burst", "mending", "vanishing_curse"}) {
            NamespacedKey nk = NamespacedKey.minecraft(key);
            BY_KEY.put(nk, new Enchantment() {
                @Override
                public NamespacedKey getKey() {
                    return nk;
                }
            });
        }
    }

    @Deprecated
    public static Enchantment getByKey(NamespacedKey key) {
        return key == null ? null : BY_KEY.get(key);
    }

    @Override
    public String toString() {
        return "Enchantment[" + getKey() + "]";
    }
}
