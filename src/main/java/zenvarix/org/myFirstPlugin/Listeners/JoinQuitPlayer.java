/*
 * Sets the join and quit broadcast lines, putting the player's LuckPerms prefix into the language
 * templates joinquit.join and joinquit.quit. On join, the prefix is read synchronously for the
 * message, and an async task also stores it in prefixCache under the player's UUID. On quit, the
 * cached value is used and the entry is then removed. If the async lookup has not finished by quit
 * time, the quit line gets an empty prefix. A ConcurrentHashMap is used because the cache is
 * written from the async task's thread.
 */
package zenvarix.org.myFirstPlugin.Listeners;

import zenvarix.org.myFirstPlugin.utils.LanguageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.user.User;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JoinQuitPlayer implements Listener {

    // Кэш префиксов игроков
    private final Map<UUID, String> prefixCache = new ConcurrentHashMap<>();

    /**
     * Получить префикс игрока через LuckPerms API (синхронно)
     */
    private String getPlayerPrefixSync(Player player) {
        // Gives the same result as the chat prefix lookup: the translated prefix plus a space, or
        // "" when there is no user, no prefix or an exception.
        try {
            LuckPerms api = LuckPermsProvider.get();
            User user = api.getUserManager().getUser(player.getUniqueId());

            if (user == null) {
                return "";
            }

            CachedMetaData metaData = user.getCachedData().getMetaData();
            String prefix = metaData.getPrefix();

            if (prefix == null || prefix.isEmpty()) {
                return "";
            }

            return ChatColor.translateAlternateColorCodes('&', prefix) + " ";

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Обновить кэш префиксов (асинхронно)
     */
    private void updatePrefixCache(Player player) {
        // supplyAsync with no executor runs on the common ForkJoinPool, not a server thread, and
        // the cache is only written once the lookup completes.
        CompletableFuture.supplyAsync(() -> getPlayerPrefixSync(player))
                .thenAccept(prefix -> prefixCache.put(player.getUniqueId(), prefix));
    }

    /**
     * Получить префикс из кэша
     */
    private String getCachedPrefix(Player player) {
        // Falls back to "" for a player whose cache entry was never written or has already been
        // removed.
        return prefixCache.getOrDefault(player.getUniqueId(), "");
    }

    /**
     * Событие входа игрока - с префиксом ИЗ РОЛИ
     */
    @EventHandler
    public void JoinServer(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Загружаем префикс в кэш асинхронно
        updatePrefixCache(player);

        // Получаем префикс синхронно для немедленного отображения
        String prefix = getPlayerPrefixSync(player);

        // ✅ ИСПОЛЬЗУЕМ LanguageManager
        Map<String, String> placeholders = new HashMap<>();
        // The keys "prefix" and "player" must match the placeholders in the language file's
        // joinquit.join template.
        placeholders.put("prefix", prefix);
        placeholders.put("player", player.getName());

        String joinMessage = LanguageManager.getInstance().getMessage("joinquit.join", placeholders);

        event.setJoinMessage(joinMessage);
    }

    /**
     * Событие выхода игрока - с префиксом ИЗ РОЛИ
     */
    @EventHandler
    public void QuitServer(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // Получаем префикс из кэша
        String prefix = getCachedPrefix(player);

        // ✅ ИСПОЛЬЗУЕМ LanguageManager
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("prefix", prefix);
        placeholders.put("player", player.getName());

        String quitMessage = LanguageManager.getInstance().getMessage("joinquit.quit", placeholders);

        // The message is set before the cache entry is cleared, so the cached prefix is read while
        // it still exists.
        event.setQuitMessage(quitMessage);

        // Удаляем из кэша
        prefixCache.remove(player.getUniqueId());
    }

}
