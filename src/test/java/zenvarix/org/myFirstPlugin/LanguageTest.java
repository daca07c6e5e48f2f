package zenvarix.org.myFirstPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class LanguageTest extends ServerTest {

    /** The edited data-folder file is read on /rpadmin reload; a key it lacks comes back as the key. */
    @Test
    void reloadReadsEditedFileFillsPlaceholdersAndTranslatesColours() throws IOException {
        Path file = RPPlugin.getInstance().getDataFolder().toPath().resolve("lang/ru.yml");
        byte[] original = Files.readAllBytes(file);
        run("join LanA", "join LanB");
        try {
            Files.writeString(file, "me:\n  action: \"&bLT {player}: {action}\"\n");
            run("/rpadmin reload");
            String out = run("LanA: /me &cмашет", "LanB: /me");
            // Colour codes of the file are translated, the player's own '&' stays as typed.
            assertTrue(out.contains("[LanA] §bLT LanA: &cмашет"), out);
            assertTrue(out.contains("[LanB] me.usage"), out);
        } finally {
            Files.write(file, original);
            run("/rpadmin reload", "quit LanA", "quit LanB");
        }
    }

    /** Every literal key the sources ask for is in the shipped ru.yml, so no player sees a bare key. */
    @Test
    void everyKeyTheCodeAsksForIsInRuYml() throws IOException {
        YamlConfiguration ru = YamlConfiguration.loadConfiguration(new InputStreamReader(
                RPPlugin.getInstance().getResource("lang/ru.yml"), StandardCharsets.UTF_8));
        Pattern call = Pattern.compile("getMessage\\(\"([^\"]+)\"");
        TreeSet<String> asked = new TreeSet<>();
        TreeSet<String> missing = new TreeSet<>();
        try (Stream<Path> sources = Files.walk(Path.of("../../src/main/java"))) {
            for (Path source : sources.filter(p -> p.toString().endsWith(".java")).toList()) {
                Matcher m = call.matcher(Files.readString(source));
                while (m.find()) {
                    asked.add(m.group(1));
                    if (!ru.isString(m.group(1))) {
                        missing.add(m.group(1));
                    }
                }
            }
        }
        assertTrue(asked.size() > 100, "keys found: " + asked.size());
        assertEquals(List.of(), List.copyOf(missing));
    }
}
