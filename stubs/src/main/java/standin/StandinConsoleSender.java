// Stand-in for the Minecraft server: the console as a command sender.
package standin;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

final class StandinConsoleSender implements ConsoleCommandSender {
    private final Spigot spigot = new Spigot() {
        @Override
        public void sendMessage(BaseComponent component) {
            sendMessage(new BaseComponent[] {component});
        }

        @Override
        public void sendMessage(BaseComponent... components) {
            Console.out("[console] " + Console.components(components));
        }
    };

    @Override
    public void sendMessage(String message) {
        Console.out("[console] " + message);
    }

    @Override
    public void sendMessage(String... messages) {
        for (String message : messages) sendMessage(message);
    }

    @Override
    public Server getServer() {
        return StandinServer.get();
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public Spigot spigot() {
        return spigot;
    }

    @Override
    public boolean isPermissionSet(String name) {
        return true;
    }

    /**
     * Grants every node, even one whose plugin.yml default is not-op, which the Bukkit console,
     * being an operator, is denied.
     */
    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }
}
