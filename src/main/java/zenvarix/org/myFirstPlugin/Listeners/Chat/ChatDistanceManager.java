/*
 * Picks which players receive a proximity chat message by comparing each candidate's straight-line
 * distance to the sender against one of two radii read from the plugin config. The radii are
 * loaded in the constructor and again whenever reload is called, so a config change takes effect
 * only after reload. The two recipient methods run the same filter with different radii, and the
 * getters expose the current values.
 */
package zenvarix.org.myFirstPlugin.Listeners.Chat;

import zenvarix.org.myFirstPlugin.RPPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Класс для работы с дистанциями чата
 */
public class ChatDistanceManager {
    /**
     * Radius in blocks for local chat, from config key chat.local-distance, 50 when the key is
     * absent.
     */
    private int LOCAL_DISTANCE;
    /**
     * Radius in blocks for whispers, from chat.whisper-distance, 15 when the key is absent.
     */
    private int WHISPER_DISTANCE;
    
    public ChatDistanceManager() {
        reload();
    }
    
    public void reload() {
        LOCAL_DISTANCE = RPPlugin.getInstance().getConfig().getInt("chat.local-distance", 50);
        WHISPER_DISTANCE = RPPlugin.getInstance().getConfig().getInt("chat.whisper-distance", 15);
    }
    
    /**
     * Получить список игроков, которые должны получить сообщение в локальном чате
     */
    public List<Player> getLocalRecipients(Player sender, List<Player> allPlayers) {
        Location senderLoc = sender.getLocation();
        List<Player> recipients = new ArrayList<>();
        
        // Output keeps the input order, and the sender is added only if they appear in allPlayers,
        // matched by UUID. A player exactly at the radius counts because the test is <=, e.g. 50.0
        // blocks away with radius 50 is included.
        for (Player player : allPlayers) {
            // Отправитель всегда получает свое сообщение
            if (player.getUniqueId().equals(sender.getUniqueId())) {
                recipients.add(player);
                continue;
            }
            
            // Проверяем дистанцию
            if (player.getLocation().distance(senderLoc) <= LOCAL_DISTANCE) {
                recipients.add(player);
            }
        }
        
        return recipients;
    }
    
    /**
     * Получить список игроков, которые слышат шёпот
     */
    public List<Player> getWhisperRecipients(Player sender, List<Player> allPlayers) {
        Location senderLoc = sender.getLocation();
        List<Player> recipients = new ArrayList<>();
        
        for (Player player : allPlayers) {
            if (player.getUniqueId().equals(sender.getUniqueId())) {
                recipients.add(player);
                continue;
            }
            
            // Same inclusive test with the whisper radius, so a player 15.0 blocks away hears a
            // default whisper and one 15.1 away does not.
            if (player.getLocation().distance(senderLoc) <= WHISPER_DISTANCE) {
                recipients.add(player);
            }
        }
        
        return recipients;
    }
    
    public int getLocalDistance() {
        return LOCAL_DISTANCE;
    }
    
    public int getWhisperDistance() {
        return WHISPER_DISTANCE;
    }
}
