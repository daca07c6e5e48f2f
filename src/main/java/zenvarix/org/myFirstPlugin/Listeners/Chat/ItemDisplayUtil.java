/*
 * Builds a chat component for the item in a player's main hand: a colored label with name and
 * stack size, plus a hover tooltip laid out like an in-game item tooltip. createItemComponent
 * drives the other methods. The name comes from the custom display name, a LanguageManager
 * translation key or a prettified material name, and the label color comes from a fixed
 * material-to-color table. Damage, speed and armor come from hard-coded tables keyed by Material,
 * and enchantments, durability and the material key are appended last. getArmorValue is public and
 * is also used to total worn armor in VariableResolver.
 */
package zenvarix.org.myFirstPlugin.Listeners.Chat;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Утилита для отображения предмета из руки игрока в чате
 */
public class ItemDisplayUtil {

    /**
     * Создает TextComponent с информацией о предмете в руке игрока
     */
    public static TextComponent createItemComponent(Player player) {
        // Only the main hand is read, and the off hand is ignored.
        ItemStack item = player.getInventory().getItemInMainHand();

        // An empty hand gives just the localized variables.item_empty text, with no hover.
        if (item == null || item.getType().isAir()) {
            return new TextComponent(LanguageManager.getInstance().getMessage("variables.item_empty"));
        }

        String itemName = getItemName(item);
        String rarityColor = getItemRarity(item);

        // Label example: a stack of 3 iron swords gives white "📦 <name> x3", while a single item
        // omits the count.
        String displayText = rarityColor + "📦 " + itemName;
        int amount = item.getAmount();
        if (amount > 1) {
            displayText += ChatColor.WHITE + " x" + amount;
        }

        TextComponent itemComponent = new TextComponent(displayText);

        // Tooltip lines are later joined with newlines into one hover text. The first line repeats
        // the name in the rarity color.
        List<String> lore = new ArrayList<>();

        String displayName = getDisplayName(item);
        if (displayName != null) {
            lore.add(rarityColor + displayName);
        } else {
            lore.add(rarityColor + itemName);
        }

        // Blank separator between the title and the stat lines.
        lore.add("");

        double attackDamage = getAttackDamage(item);
        double attackSpeed = getAttackSpeed(item);

        // The stats section appears only for materials listed in the damage table, and all others
        // go straight to the armor check.
        if (attackDamage > 0) {
            lore.add(ChatColor.GRAY + "Когда в ведущей руке:");
            lore.add("  " + ChatColor.DARK_GREEN + String.format("%.1f", attackDamage) + " " + ChatColor.GRAY + "Урон");

            if (attackSpeed > 0) {
                // Speeds above 1.6 are green and the rest gray, so swords at exactly 1.6 show gray
                // while a bow at 3.0 shows green.
                String speedColor = attackSpeed > 1.6 ? ChatColor.DARK_GREEN.toString() : ChatColor.GRAY.toString();
                lore.add("  " + speedColor + String.format("%.1f", attackSpeed) + " " + ChatColor.GRAY + "Скорость атаки");
            }
        }

        int armorValue = getArmorValue(item.getType());
        if (armorValue > 0) {
            // This header is printed only when no damage lines were added. No material has entries
            // in both the damage and armor tables, so every armor piece gets it.
            if (attackDamage == 0) {
                lore.add(ChatColor.GRAY + "Когда надето:");
            }
            lore.add("  " + ChatColor.DARK_GREEN + "+" + armorValue + " " + ChatColor.GRAY + "Защита");
        }

        // Each enchantment becomes "<name> <level>", e.g. sharpness level 5 shows the localized
        // sharpness name followed by V.
        if (item.hasItemMeta() && item.getItemMeta().hasEnchants()) {
            lore.add("");
            for (Enchantment enchant : item.getItemMeta().getEnchants().keySet()) {
                int level = item.getItemMeta().getEnchantLevel(enchant);
                String enchantName = getEnchantmentName(enchant);
                String levelRoman = getRomanNumeral(level);
                lore.add(ChatColor.GRAY + enchantName + " " + levelRoman);
            }
        }

        // Only damageable materials get a durability line, and remaining is the maximum minus the
        // damage taken, e.g. max 250 with damage 50 shows 200/250.
        if (item.getType().getMaxDurability() > 0) {
            short durability = item.getDurability();
            int maxDurability = item.getType().getMaxDurability();
            int remaining = maxDurability - durability;

            lore.add(ChatColor.GRAY + "Прочность: " + ChatColor.WHITE + remaining + "/" + maxDurability);
        }

        // The last line is the bare material key without its namespace, such as diamond_sword.
        lore.add(ChatColor.DARK_GRAY + item.getType().getKey().getKey());

        itemComponent.setHoverEvent(new HoverEvent(
            HoverEvent.Action.SHOW_TEXT,
            new ComponentBuilder(String.join("\n", lore)).create()
        ));

        return itemComponent;
    }

    /**
     * Получить базовый урон предмета (без зачарований)
     */
    private static double getAttackDamage(ItemStack item) {
        // Base damage by material, ignoring enchantments. Any unlisted material, including armor,
        // returns 0, which hides the stats section of the tooltip.
        if (item == null || item.getType().isAir()) return 0.0;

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

            case NETHERITE_PICKAXE: return 6.0;
            case DIAMOND_PICKAXE: return 5.0;
            case IRON_PICKAXE: return 4.0;
            case STONE_PICKAXE: return 3.0;
            case WOODEN_PICKAXE: return 2.0;
            case GOLDEN_PICKAXE: return 2.0;

            case TRIDENT: return 9.0;

            case BOW: return 2.0;
            case CROSSBOW: return 3.0;

            default: return 0.0;
        }
    }

    /**
     * Получить скорость атаки предмета
     */
    private static double getAttackSpeed(ItemStack item) {
        // Attack speeds for the same materials as the damage table. They are only shown when that
        // item's damage is above 0.
        if (item == null || item.getType().isAir()) return 0.0;

        switch (item.getType()) {
            case NETHERITE_SWORD: return 1.6;
            case DIAMOND_SWORD: return 1.6;
            case IRON_SWORD: return 1.6;
            case STONE_SWORD: return 1.6;
            case WOODEN_SWORD: return 1.6;
            case GOLDEN_SWORD: return 1.6;

            case NETHERITE_AXE: return 1.0;
            case DIAMOND_AXE: return 1.0;
            case IRON_AXE: return 0.9;
            case STONE_AXE: return 0.8;
            case WOODEN_AXE: return 0.8;
            case GOLDEN_AXE: return 1.0;

            case NETHERITE_PICKAXE: return 1.2;
            case DIAMOND_PICKAXE: return 1.2;
            case IRON_PICKAXE: return 1.2;
            case STONE_PICKAXE: return 1.2;
            case WOODEN_PICKAXE: return 1.2;
            case GOLDEN_PICKAXE: return 1.2;

            case TRIDENT: return 1.1;

            case BOW:
                return 3.0;

            case CROSSBOW:
                return 2.0;

            default:
                return 0.0;
        }
    }

    /**
     * Получить кастомное название предмета (если есть)
     */
    private static String getDisplayName(ItemStack item) {
        // Returns null when there is no meta or no custom name, and the caller then falls back to
        // the computed item name.
        if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            return item.getItemMeta().getDisplayName();
        }
        return null;
    }

    /**
     * Конвертировать число в римские цифры
     */
    private static String getRomanNumeral(int number) {
        // Levels 1 to 5 become numerals and anything else is printed in decimal, e.g. 10 stays
        // "10".
        switch (number) {
            case 1: return "I";
            case 2: return "II";
            case 3: return "III";
            case 4: return "IV";
            case 5: return "V";
            default: return String.valueOf(number);
        }
    }
    
    /**
     * Получить читаемое название предмета
     */
    private static String getItemName(ItemStack item) {
        // Сначала проверяем, есть ли кастомное название
        if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            // A custom display name wins over any translation, so a renamed item shows its given
            // name in both the label and the tooltip.
            return item.getItemMeta().getDisplayName();
        }
        
        // Берём перевод названия из LanguageManager
        switch (item.getType()) {
            // Мечи
            case NETHERITE_SWORD: return LanguageManager.getInstance().getMessage("item.netherite_sword");
            case DIAMOND_SWORD: return LanguageManager.getInstance().getMessage("item.diamond_sword");
            case IRON_SWORD: return LanguageManager.getInstance().getMessage("item.iron_sword");
            case STONE_SWORD: return LanguageManager.getInstance().getMessage("item.stone_sword");
            case WOODEN_SWORD: return LanguageManager.getInstance().getMessage("item.wooden_sword");
            case GOLDEN_SWORD: return LanguageManager.getInstance().getMessage("item.golden_sword");

            // Кирки
            case NETHERITE_PICKAXE: return LanguageManager.getInstance().getMessage("item.netherite_pickaxe");
            case DIAMOND_PICKAXE: return LanguageManager.getInstance().getMessage("item.diamond_pickaxe");
            case IRON_PICKAXE: return LanguageManager.getInstance().getMessage("item.iron_pickaxe");
            case STONE_PICKAXE: return LanguageManager.getInstance().getMessage("item.stone_pickaxe");
            case WOODEN_PICKAXE: return LanguageManager.getInstance().getMessage("item.wooden_pickaxe");
            case GOLDEN_PICKAXE: return LanguageManager.getInstance().getMessage("item.golden_pickaxe");
            
            // Остальные предметы - используем стандартное форматирование
            default:
                // Untranslated materials are prettified from the enum name, e.g. DIAMOND_BLOCK
                // becomes "diamond_block", then the words "Diamond" and "Block" joined and trimmed
                // to "Diamond Block".
                String type = item.getType().toString().toLowerCase();
                String[] parts = type.split("_");
                StringBuilder name = new StringBuilder();
                for (String part : parts) {
                    name.append(part.substring(0, 1).toUpperCase())
                        .append(part.substring(1))
                        .append(" ");
                }
                return name.toString().trim();
        }
    }
    
    /**
     * Получить цвет редкости предмета
     */
    private static String getItemRarity(ItemStack item) {
        // Незеритовая броня и инструменты
        switch (item.getType()) {
            // Netherite, diamond, iron and golden swords, axes, pickaxes and armor get tier
            // colors. Every other material, including chainmail and leather armor, falls to gray.
            case NETHERITE_SWORD:
            case NETHERITE_AXE:
            case NETHERITE_PICKAXE:
            case NETHERITE_HELMET:
            case NETHERITE_CHESTPLATE:
            case NETHERITE_LEGGINGS:
            case NETHERITE_BOOTS:
                return ChatColor.LIGHT_PURPLE.toString();
                
            case DIAMOND_SWORD:
            case DIAMOND_AXE:
            case DIAMOND_PICKAXE:
            case DIAMOND_HELMET:
            case DIAMOND_CHESTPLATE:
            case DIAMOND_LEGGINGS:
            case DIAMOND_BOOTS:
                return ChatColor.AQUA.toString();
                
            case IRON_SWORD:
            case IRON_AXE:
            case IRON_PICKAXE:
            case IRON_HELMET:
            case IRON_CHESTPLATE:
            case IRON_LEGGINGS:
            case IRON_BOOTS:
                return ChatColor.WHITE.toString();
                
            case GOLDEN_SWORD:
            case GOLDEN_AXE:
            case GOLDEN_PICKAXE:
            case GOLDEN_HELMET:
            case GOLDEN_CHESTPLATE:
            case GOLDEN_LEGGINGS:
            case GOLDEN_BOOTS:
                return ChatColor.GOLD.toString();
                
            default:
                return ChatColor.GRAY.toString();
        }
    }
    
    /**
     * Получить значение защиты брони
     */
    public static int getArmorValue(Material material) {
        // Defense points per armor piece. Non-armor materials return 0, so a slot holding any
        // other item adds nothing to a total.
        switch (material) {
            // Netherite
            case NETHERITE_HELMET: return 3;
            case NETHERITE_CHESTPLATE: return 8;
            case NETHERITE_LEGGINGS: return 6;
            case NETHERITE_BOOTS: return 3;

            // Diamond
            case DIAMOND_HELMET: return 3;
            case DIAMOND_CHESTPLATE: return 8;
            case DIAMOND_LEGGINGS: return 6;
            case DIAMOND_BOOTS: return 3;

            // Golden
            case GOLDEN_HELMET: return 2;
            case GOLDEN_CHESTPLATE: return 5;
            case GOLDEN_LEGGINGS: return 3;
            case GOLDEN_BOOTS: return 1;

            // Iron
            case IRON_HELMET: return 2;
            case IRON_CHESTPLATE: return 6;
            case IRON_LEGGINGS: return 5;
            case IRON_BOOTS: return 2;

            // Chainmail
            case CHAINMAIL_HELMET: return 2;
            case CHAINMAIL_CHESTPLATE: return 5;
            case CHAINMAIL_LEGGINGS: return 4;
            case CHAINMAIL_BOOTS: return 1;

            // Leather
            case LEATHER_HELMET: return 1;
            case LEATHER_CHESTPLATE: return 3;
            case LEATHER_LEGGINGS: return 2;
            case LEATHER_BOOTS: return 1;

            default: return 0;
        }
    }
    
    /**
     * Получить читаемое название зачарования
     */
    private static String getEnchantmentName(Enchantment enchant) {
        // Matches on the key path without its namespace. Enchantments outside the sixteen listed
        // show their raw key, e.g. "thorns" is shown as "thorns".
        String key = enchant.getKey().getKey();
        switch (key) {
            case "sharpness": return LanguageManager.getInstance().getMessage("enchant.sharpness");
            case "protection": return LanguageManager.getInstance().getMessage("enchant.protection");
            case "efficiency": return LanguageManager.getInstance().getMessage("enchant.efficiency");
            case "unbreaking": return LanguageManager.getInstance().getMessage("enchant.unbreaking");
            case "fortune": return LanguageManager.getInstance().getMessage("enchant.fortune");
            case "silk_touch": return LanguageManager.getInstance().getMessage("enchant.silk_touch");
            case "mending": return LanguageManager.getInstance().getMessage("enchant.mending");
            case "fire_aspect": return LanguageManager.getInstance().getMessage("enchant.fire_aspect");
            case "knockback": return LanguageManager.getInstance().getMessage("enchant.knockback");
            case "looting": return LanguageManager.getInstance().getMessage("enchant.looting");
            case "power": return LanguageManager.getInstance().getMessage("enchant.power");
            case "flame": return LanguageManager.getInstance().getMessage("enchant.flame");
            case "infinity": return LanguageManager.getInstance().getMessage("enchant.infinity");
            case "loyalty": return LanguageManager.getInstance().getMessage("enchant.loyalty");
            case "riptide": return LanguageManager.getInstance().getMessage("enchant.riptide");
            case "channeling": return LanguageManager.getInstance().getMessage("enchant.channeling");
            default:
                // Для остальных зачарований - возвращаем ключ
                return key;
        }
    }
}
