// Stand-in for the Bukkit server API: a player the server may or may not have seen.
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {

    private final UUID uniqueId;
    private final String name;

    public OfflinePlayer(UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    /** Null for a name the server never saw. */
    public String getName() {
        return name;
    }
}
