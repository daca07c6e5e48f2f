// Stand-in for the Minecraft server (Paper API): only the members RPPlugin and bStats call.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<?, ?> map;
    private final String name;
    private final String main;
    private final String version;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Object loaded;
        try {
            loaded = new Yaml().load(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (RuntimeException ex) {
            throw new InvalidDescriptionException(ex, "Invalid plugin.yml");
        }
        if (!(loaded instanceof Map)) throw new InvalidDescriptionException("Invalid plugin.yml");
        map = (Map<?, ?>) loaded;
        if (map.get("name") == null) throw new InvalidDescriptionException("name is not defined");
        if (map.get("main") == null) throw new InvalidDescriptionException("main is not defined");
        if (map.get("version") == null) throw new InvalidDescriptionException("version is not defined");
        // Only spaces are replaced here, whereas Bukkit first rejects a name with characters other
        // than letters, digits, spaces, underscores, dots and hyphens.
        name = map.get("name").toString().replace(' ', '_');
        // The main class is taken as written, whereas Bukkit rejects one within the org.bukkit
        // namespace.
        main = map.get("main").toString();
        version = map.get("version").toString();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public String getDescription() {
        Object d = map.get("description");
        return d == null ? null : d.toString();
    }

    public String getPrefix() {
        Object p = map.get("prefix");
        return p == null ? null : p.toString();
    }

    public String getAPIVersion() {
        Object v = map.get("api-version");
        return v == null ? null : v.toString();
    }

    public List<String> getAuthors() {
        List<String> authors = new ArrayList<>();
        if (map.get("author") != null) authors.add(map.get("author").toString());
        if (map.get("authors") instanceof List<?> list) list.forEach(a -> authors.add(String.valueOf(a)));
        return authors;
    }

    public List<String> getSoftDepend() {
        List<String> soft = new ArrayList<>();
        if (map.get("softdepend") instanceof List<?> list) list.forEach(a -> soft.add(String.valueOf(a)));
        return soft;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map<?, ?> m) {
            m.forEach((k, v) -> commands.put(String.valueOf(k),
                    v instanceof Map ? (Map<String, Object>) v : Collections.emptyMap()));
        }
        return commands;
    }

    public String getFullName() {
        return name + " v" + version;
    }
}
