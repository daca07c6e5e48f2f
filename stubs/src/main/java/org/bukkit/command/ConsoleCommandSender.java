// Stand-in for the Minecraft server (Paper API): only the members RPPlugin and bStats call.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
