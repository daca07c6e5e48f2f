// Stand-in for the Minecraft server (Paper API): only the members RPPlugin and bStats call.
package org.bukkit;

import java.util.Date;
import java.util.Set;

public interface BanList<T> {
    enum Type {
        @Deprecated NAME, IP, PROFILE
    }

    BanEntry<T> getBanEntry(String target);

    BanEntry<T> addBan(String target, String reason, Date expires, String source);

    @Deprecated
    Set<BanEntry> getBanEntries();

    Set<BanEntry<T>> getEntries();

    boolean isBanned(String target);

    void pardon(String target);
}
