// Stand-in for the Minecraft server (Paper API): only the members RPPlugin and bStats call.
package org.bukkit.event;

// The stand-in server keeps the registered handlers itself; this only gives events their handler list.
public class HandlerList {
    public HandlerList() {
    }
}
