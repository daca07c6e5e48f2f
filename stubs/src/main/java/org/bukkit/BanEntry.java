// Stand-in for the Minecraft server (Paper API): only the members RPPlugin and bStats call.
package org.bukkit;

import java.util.Date;

public interface BanEntry<T> {
    String getTarget();

    T getBanTarget();

    Date getCreated();

    String getSource();

    Date getExpiration();

    String getReason();
}
