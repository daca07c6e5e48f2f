/*
 * Expands chat placeholders for the sending player. %ping%, %cords% and %stats% are replaced
 * inside the string with colored or localized text, while %item% splits the message around a hover
 * component from ItemDisplayUtil. Each method returns its input unchanged when its token is
 * absent, so the string-returning ones can be chained. Coordinates and stats fill named slots in
 * LanguageManager templates, and stats totals armor through ItemDisplayUtil.getArmorValue.
 */
package zenvarix.org.myFirstPlugin.Listeners.Chat;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Класс для обработки переменных в сообщениях чата
 */
public class VariableResolver {
    
    /**
     * Заменяет %ping% на пинг игрока с цветовым кодированием
     */
    public static String resolvePing(Player player, String message) {
        if (!message.contains("%ping%")) return message;
        
        // Below 50 ms is green, 50 to 149 is yellow, and 150 and up is red. For example, 120
        // becomes yellow "120ms" followed by a white reset.
        int ping = player.getPing();
        String pingColor;
        
        if (ping < 50) {
            pingColor = ChatColor.GREEN.toString();
        } else if (ping < 150) {
            pingColor = ChatColor.YELLOW.toString();
        } else {
            pingColor = ChatColor.RED.toString();
        }
        
        // Replaces every occurrence, not only the first.
        return message.replace("%ping%", pingColor + ping + "ms" + ChatColor.WHITE);
    }
    
    /**
     * Заменяет %cords% на координаты игрока
     */
    public static String resolveCords(Player player, String message) {
        if (!message.contains("%cords%")) return message;
        
        Location loc = player.getLocation();
        // Casting truncates toward zero, so x = -3.7 shows as -3 rather than -4.
        int x = (int)loc.getX();
        int y = (int)loc.getY();
        int z = (int)loc.getZ();
        String world = getWorldName(player.getWorld().getEnvironment());
        String biome = getBiomeName(loc);

        // Create placeholders map
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("world", world);
        placeholders.put("biome", biome);
        placeholders.put("x", String.valueOf(x));
        placeholders.put("y", String.valueOf(y));
        placeholders.put("z", String.valueOf(z));

        // The variables.cords template receives world, biome, x, y and z as named values.
        String coords = LanguageManager.getInstance().getMessage("variables.cords", placeholders);
        
        return message.replace("%cords%", coords);
    }
    
    /**
     * Заменяет %stats% на статистику игрока
     */
    public static String resolveStats(Player player, String message) {
        if (!message.contains("%stats%")) return message;
        
        double health = player.getHealth();
        // Max health is read from the attribute, so it reflects modifiers rather than a fixed
        // value.
        double maxHealth = player.getAttribute(Attribute.MAX_HEALTH).getValue();
        int hunger = player.getFoodLevel();
        int exp = player.getLevel();
        int armor = getArmorPoints(player);
        double damage = getDamage(player);

        // Create placeholders map
        Map<String, String> placeholders = new HashMap<>();
        // Health is truncated, e.g. 13.5 shows as 13, while damage keeps its decimal form such as
        // "7.0".
        placeholders.put("health", String.valueOf((int)health));
        placeholders.put("maxHealth", String.valueOf((int)maxHealth));
        placeholders.put("armor", String.valueOf(armor));
        placeholders.put("damage", String.valueOf(damage));
        placeholders.put("exp", String.valueOf(exp));
        placeholders.put("hunger", String.valueOf(hunger));

        String stats = LanguageManager.getInstance().getMessage("variables.stats", placeholders);
        
        return message.replace("%stats%", stats);
    }
    
    /**
     * Заменяет %item% на информацию о предмете в руке
     */
    public static Object resolveItem(Player player, String message) {
        // Returns the original String when the token is absent. Otherwise it returns a
        // three-element Object[] of text before, item component and text after, so callers must
        // check the runtime type.
        if (!message.contains("%item%")) return message;
        
        int index = message.indexOf("%item%");
        String before = message.substring(0, index);
        // 6 is the length of "%item%". Only the first occurrence is split, and any later ones
        // remain inside the after text.
        String after = message.substring(index + 6);
        
        return new Object[] {before, ItemDisplayUtil.createItemComponent(player), after};
    }
    
    private static String getWorldName(World.Environment env) {
        switch (env) {
            case NORMAL: return LanguageManager.getInstance().getMessage("coordinates.world_normal");
            case NETHER: return LanguageManager.getInstance().getMessage("coordinates.world_nether");
            case THE_END: return LanguageManager.getInstance().getMessage("coordinates.world_end");
            // Environments other than the three standard ones get the literal "Unknown".
            default: return "Unknown";
        }
    }

    private static String getBiomeName(Location loc) {
        // The biome key path is prettified the same way as item names, e.g. "dark_forest" becomes
        // "Dark Forest".
        String biome = loc.getBlock().getBiome().getKey().getKey();
        // Переводим ключ биома в читаемый вид с заглавной буквы
        String[] parts = biome.split("_");
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            result.append(part.substring(0, 1).toUpperCase())
                  .append(part.substring(1))
                  .append(" ");
        }
        return result.toString().trim();
    }
    
    /**
     * Sums the defense of the four armor slots through the shared table, and empty slots add
     * nothing. For example, a diamond chestplate plus iron boots gives 8 + 2 = 10.
     */
    private static int getArmorPoints(Player player) {
        int armor = 0;
        if (player.getInventory().getHelmet() != null) armor += ItemDisplayUtil.getArmorValue(player.getInventory().getHelmet().getType());
        if (player.getInventory().getChestplate() != null) armor += ItemDisplayUtil.getArmorValue(player.getInventory().getChestplate().getType());
        if (player.getInventory().getLeggings() != null) armor += ItemDisplayUtil.getArmorValue(player.getInventory().getLeggings().getType());
        if (player.getInventory().getBoots() != null) armor += ItemDisplayUtil.getArmorValue(player.getInventory().getBoots().getType());
        return armor;
    }
    
    /**
     * This table is separate from ItemDisplayUtil's. An empty hand gives 1.0, and any unlisted
     * item, pickaxes included, gives 2.0.
     */
    private static double getDamage(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item == null || item.getType().isAir()) return 1.0;
        
        switch (item.getType()) {
            case NETHERITE_SWORD: return 8.0;
            case DIAMOND_SWORD: return 7.0;
            case IRON_SWORD: return 6.0;
            case STONE_SWORD: return 5.0;
            case WOODEN_SWORD: return 4.0;
            case GOLDEN_SWORD: return 4.0;
            case NETHERITE_AXE: return 10.0;
            case DIAMOND_AXE: return 9.0;
            case IRON_AXE: return 9.0;
            case STONE_AXE: return 9.0;
            case WOODEN_AXE: return 7.0;
            case GOLDEN_AXE: return 7.0;
            default: return 2.0;
        }
    }
}
