/*
 * Censors chat text using settings read from the plugin config: an on/off flag, a replacement
 * string and a word list. Each non-empty word is compiled into a case-insensitive literal pattern,
 * and filter applies these patterns one after another. containsProfanity reuses filter and reports
 * whether anything changed, and reload reads the config again and rebuilds the patterns.
 */
package zenvarix.org.myFirstPlugin.utils;

import zenvarix.org.myFirstPlugin.RPPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfanityFilter {
    private static ProfanityFilter instance;
    private List<String> badWords = new ArrayList<>();
    private List<java.util.regex.Pattern> patterns = new ArrayList<>();
    private boolean enabled;
    private String replacement;

    private ProfanityFilter() {
        loadConfig();
    }

    public static ProfanityFilter getInstance() {
        if (instance == null) {
            instance = new ProfanityFilter();
        }
        return instance;
    }

    public void loadConfig() {
        enabled = RPPlugin.getInstance().getConfig().getBoolean("profanity-filter.enabled", true);
        replacement = RPPlugin.getInstance().getConfig().getString("profanity-filter.replacement", "***");
        badWords = RPPlugin.getInstance().getConfig().getStringList("profanity-filter.words");

        compilePatterns();
    }

    private void compilePatterns() {
        patterns.clear();
        for (String word : badWords) {
            if (word != null && !word.isEmpty()) {
                // Pattern.quote makes regex metacharacters in the word literal, and (?iu) makes
                // case folding Unicode-aware so Cyrillic matches regardless of case; with no word
                // boundaries, matches inside longer words are replaced too.
                Pattern pattern = Pattern.compile("(?iu)" + Pattern.quote(word));
                patterns.add(pattern);
            }
        }
    }

    public String filter(String message) {
        if (!enabled) return message;
        if (message == null) return message;

        String filtered = message;

        for (Pattern pattern : patterns) {
            // quoteReplacement keeps any $ or \ in the replacement literal; patterns run in list
            // order, so a later word can match text produced by an earlier replacement.
            filtered = pattern.matcher(filtered).replaceAll(Matcher.quoteReplacement(replacement));
        }

        return filtered;
    }

    public boolean containsProfanity(String message) {
        if (!enabled) return false;
        if (message == null) return false;

        String filtered = filter(message);
        // Detection is just "filtering changed the text", so a word whose replacement equals the
        // matched text is not reported.
        return !filtered.equals(message);
    }

    public void reload() {
        loadConfig();
    }
}
