package zenvarix.org.myFirstPlugin.utils;

import zenvarix.org.myFirstPlugin.RPPlugin;

import java.io.File;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Менеджер языковых сообщений (lang/<language>.yml в папке плагина)
 */
public class LanguageManager {

    private static LanguageManager instance;
    private YamlConfiguration messages;

    private LanguageManager() {
        reload();
    }

    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /**
     * Перечитывает языковой файл
     */
    public void reload() {
        RPPlugin plugin = RPPlugin.getInstance();

        // При первом запуске копируем ru.yml из jar. The language is read from the current
        // config, so /rpadmin reload picks up a changed "language" too.
        if (!new File(plugin.getDataFolder(), "lang/ru.yml").exists()) {
            plugin.saveResource("lang/ru.yml", false);
        }

        String language = plugin.getConfig().getString("language", "ru");
        messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "lang/" + language + ".yml"));
    }

    /**
     * Получает сообщение по ключу
     * @param key Ключ, например "commands.cooldown"
     * @return Сообщение с цветами или сам ключ, если его нет в файле
     */
    public String getMessage(String key) {
        return getMessage(key, null);
    }

    /**
     * Получает сообщение по ключу и подставляет плейсхолдеры {name}
     * @param key Ключ
     * @param placeholders Значения плейсхолдеров
     * @return Сообщение с цветами или сам ключ, если его нет в файле
     */
    public String getMessage(String key, Map<String, String> placeholders) {
        String message = messages.getString(key);
        if (message == null) {
            return key;
        }

        // Colours are translated before the placeholders are filled, so '&' in player text
        // (reasons, questions, names) stays as typed.
        message = ChatColor.translateAlternateColorCodes('&', message);

        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                message = message.replace("{" + entry.getKey() + "}", entry.getValue());
            }
        }
        return message;
    }
}
