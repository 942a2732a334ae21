// Stand-in for the Bukkit server API: the materials the plug-in names.
package org.bukkit;

public enum Material {
    AIR, PAPER, WRITABLE_BOOK, WRITTEN_BOOK, PLAYER_HEAD, NAME_TAG, GRAY_STAINED_GLASS_PANE,
    BLACK_STAINED_GLASS_PANE, LIME_DYE, RED_DYE, ARROW, BARRIER;

    public boolean isAir() {
        return this == AIR;
    }
}
