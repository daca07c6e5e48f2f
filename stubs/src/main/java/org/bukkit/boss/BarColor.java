// Stand-in for the Minecraft server (Paper API): only the members RPPlugin and bStats call.
package org.bukkit.boss;

public enum BarColor {
    PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
}
