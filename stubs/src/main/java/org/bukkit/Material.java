// Stand-in for the Minecraft server (Paper API): only the members RPPlugin and bStats call.
package org.bukkit;

import java.util.Locale;

/**
 * Only the constants listed here exist, so valueOf throws and matchMaterial returns null for most
 * material names the real server accepts.
 */
public enum Material implements Keyed {
    AIR, CAVE_AIR, VOID_AIR,
    // Оружие и инструменты
    WOODEN_SWORD(59), STONE_SWORD(131), IRON_SWORD(250), GOLDEN_SWORD(32), DIAMOND_SWORD(1561), NETHERITE_SWORD(2031),
    WOODEN_AXE(59), STONE_AXE(131), IRON_AXE(250), GOLDEN_AXE(32), DIAMOND_AXE(1561), NETHERITE_AXE(2031),
    WOODEN_PICKAXE(59), STONE_PICKAXE(131), IRON_PICKAXE(250), GOLDEN_PICKAXE(32), DIAMOND_PICKAXE(1561), NETHERITE_PICKAXE(2031),
    WOODEN_SHOVEL(59), STONE_SHOVEL(131), IRON_SHOVEL(250), GOLDEN_SHOVEL(32), DIAMOND_SHOVEL(1561), NETHERITE_SHOVEL(2031),
    WOODEN_HOE(59), STONE_HOE(131), IRON_HOE(250), GOLDEN_HOE(32), DIAMOND_HOE(1561), NETHERITE_HOE(2031),
    BOW(384), CROSSBOW(465), TRIDENT(250), MACE(500), SHIELD(336), FISHING_ROD(64), FLINT_AND_STEEL(64), SHEARS(238),
    ARROW, SPECTRAL_ARROW,
    // Броня
    LEATHER_HELMET(55), LEATHER_CHESTPLATE(80), LEATHER_LEGGINGS(75), LEATHER_BOOTS(65),
    CHAINMAIL_HELMET(165), CHAINMAIL_CHESTPLATE(240), CHAINMAIL_LEGGINGS(225), CHAINMAIL_BOOTS(195),
    IRON_HELMET(165), IRON_CHESTPLATE(240), IRON_LEGGINGS(225), IRON_BOOTS(195),
    GOLDEN_HELMET(77), GOLDEN_CHESTPLATE(112), GOLDEN_LEGGINGS(105), GOLDEN_BOOTS(91),
    DIAMOND_HELMET(363), DIAMOND_CHESTPLATE(528), DIAMOND_LEGGINGS(495), DIAMOND_BOOTS(429),
    NETHERITE_HELMET(407), NETHERITE_CHESTPLATE(592), NETHERITE_LEGGINGS(555), NETHERITE_BOOTS(481),
    TURTLE_HELMET(275), ELYTRA(432), CARVED_PUMPKIN, PLAYER_HEAD,
    // Блоки
    STONE, COBBLESTONE, GRASS_BLOCK, DIRT, SAND, GRAVEL, OAK_LOG, OAK_PLANKS, OAK_SAPLING, GLASS, BRICKS,
    OBSIDIAN, NETHERRACK, END_STONE, TORCH, CRAFTING_TABLE, FURNACE, CHEST, TNT, BEDROCK,
    COAL_ORE, IRON_ORE, GOLD_ORE, DIAMOND_ORE, DIAMOND_BLOCK, IRON_BLOCK, GOLD_BLOCK, WHITE_WOOL,
    // Ресурсы
    COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, NETHERITE_INGOT, STICK, STRING, FEATHER, LEATHER,
    PAPER, BOOK, ENCHANTED_BOOK, WRITABLE_BOOK, ENDER_PEARL, BLAZE_ROD, BUCKET, WATER_BUCKET, LAVA_BUCKET,
    COMPASS, CLOCK, MAP, TOTEM_OF_UNDYING, EXPERIENCE_BOTTLE, NAME_TAG,
    // Еда
    APPLE, GOLDEN_APPLE, ENCHANTED_GOLDEN_APPLE, BREAD, COOKED_BEEF, BEEF, COOKED_PORKCHOP, PORKCHOP,
    COOKED_CHICKEN, CHICKEN, COOKED_MUTTON, COOKED_COD, COOKED_SALMON, BAKED_POTATO, POTATO, CARROT,
    GOLDEN_CARROT, MELON_SLICE, COOKIE, PUMPKIN_PIE, CAKE, MUSHROOM_STEW, SWEET_BERRIES;

    private final short maxDurability;
    private final NamespacedKey key;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
        this.key = NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }

    public static Material matchMaterial(String name) {
        // A null name throws NullPointerException here, where the library throws
        // IllegalArgumentException.
        String filtered = name.toUpperCase(Locale.ROOT);
        if (filtered.startsWith("MINECRAFT:")) filtered = filtered.substring(10);
        filtered = filtered.replaceAll("\\s+", "_").replaceAll("\\W", "");
        try {
            return valueOf(filtered);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
