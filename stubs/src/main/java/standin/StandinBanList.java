// Stand-in for the Minecraft server: the NAME ban list, kept in memory.
package standin;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.BanEntry;
import org.bukkit.BanList;

final class StandinBanList implements BanList<String> {
    private record Entry(String target, String reason, Date created, Date expiration, String source) implements BanEntry<String> {
        @Override
        public String getTarget() {
            return target;
        }

        @Override
        public String getBanTarget() {
            return target;
        }

        @Override
        public Date getCreated() {
            return (Date) created.clone();
        }

        @Override
        public String getSource() {
            return source;
        }

        @Override
        public Date getExpiration() {
            return expiration == null ? null : (Date) expiration.clone();
        }

        @Override
        public String getReason() {
            return reason;
        }

        boolean expired() {
            return expiration != null && expiration.getTime() <= System.currentTimeMillis();
        }
    }

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    @Override
    public BanEntry<String> getBanEntry(String target) {
        entries.values().removeIf(Entry::expired);
        return entries.get(target.toLowerCase(Locale.ROOT));
    }

    @Override
    public BanEntry<String> addBan(String target, String reason, Date expires, String source) {
        Entry entry = new Entry(target, reason == null || reason.isBlank() ? null : reason, new Date(),
                expires == null ? null : (Date) expires.clone(), source == null || source.isBlank() ? "(Unknown)" : source);
        entries.put(target.toLowerCase(Locale.ROOT), entry);
        return entry;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Set<BanEntry> getBanEntries() {
        return (Set) getEntries();
    }

    @Override
    public Set<BanEntry<String>> getEntries() {
        entries.values().removeIf(Entry::expired);
        return new LinkedHashSet<>(entries.values());
    }

    @Override
    public boolean isBanned(String target) {
        return getBanEntry(target) != null;
    }

    @Override
    public void pardon(String target) {
        entries.remove(target.toLowerCase(Locale.ROOT));
    }
}
