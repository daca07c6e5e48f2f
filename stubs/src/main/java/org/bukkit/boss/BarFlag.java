// Stand-in for the Minecraft server (Paper API): only the members RPPlugin and bStats call.
package org.bukkit.boss;

public enum BarFlag {
    DARKEN_SKY, PLAY_BOSS_MUSIC, CREATE_FOG
}
