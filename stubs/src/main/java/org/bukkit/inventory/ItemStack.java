// Stand-in for the Minecraft server (Paper API): only the members RPPlugin and bStats call.
package org.bukkit.inventory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Unlike Bukkit's ItemStack, this stub defines no equals, hashCode or isSimilar, so stacks compare
 * by identity.
 */
public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short damage;
    private Meta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Deprecated
    public short getDurability() {
        return damage;
    }

    @Deprecated
    public void setDurability(short durability) {
        this.damage = durability;
    }

    public boolean hasItemMeta() {
        return meta != null && (meta.hasDisplayName() || meta.hasEnchants());
    }

    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta == null ? new Meta() : meta.clone();
    }

    /**
     * This always returns true, whereas Bukkit returns false when the meta cannot apply to the
     * item's type.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : (Meta) itemMeta.clone();
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? Collections.emptyMap() : meta.getEnchants();
    }

    public boolean containsEnchantment(Enchantment ench) {
        return meta != null && meta.hasEnchant(ench);
    }

    public int getEnchantmentLevel(Enchantment ench) {
        return meta == null ? 0 : meta.getEnchantLevel(ench);
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        if (meta == null) meta = new Meta();
        meta.addEnchant(ench, level, true);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            if (meta != null) copy.meta = meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type.name() + " x " + amount + "}";
    }

    private static final class Meta implements ItemMeta {
        private String displayName;
        private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

        @Override
        public boolean hasDisplayName() {
            return displayName != null;
        }

        @Override
        public String getDisplayName() {
            return displayName == null ? "" : displayName;
        }

        @Override
        public void setDisplayName(String name) {
            this.displayName = name;
        }

        @Override
        public boolean hasEnchants() {
            return !enchants.isEmpty();
        }

        @Override
        public boolean hasEnchant(Enchantment ench) {
            return enchants.containsKey(ench);
        }

        @Override
        public int getEnchantLevel(Enchantment ench) {
            return enchants.getOrDefault(ench, 0);
        }

        @Override
        public Map<Enchantment, Integer> getEnchants() {
            return Collections.unmodifiableMap(new LinkedHashMap<>(enchants));
        }

        @Override
        public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
            Integer old = enchants.put(ench, level);
            return old == null || old != level;
        }

        @Override
        public Meta clone() {
            Meta copy = new Meta();
            copy.displayName = displayName;
            copy.enchants = new LinkedHashMap<>(enchants);
            return copy;
        }
    }
}
