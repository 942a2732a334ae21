// Stand-in for the Bukkit server API: a known player, online or not, with an inventory and an
// open view; permissions follow each permission's default in plugin.yml.
package org.bukkit.entity;

import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player extends OfflinePlayer implements CommandSender, HumanEntity {

    private final Map<String, String> permissionDefaults;
    private final Inventory inventory = new Inventory(36, "Inventory");
    private InventoryView openView;
    private boolean op;
    private boolean online;

    public Player(UUID uniqueId, String name, Map<String, String> permissionDefaults) {
        super(uniqueId, name);
        this.permissionDefaults = permissionDefaults;
    }

    @Override
    public void sendMessage(String message) {
        if (online) System.out.println("[" + getName() + "] " + ChatColor.stripColor(message));
    }

    /** A permission that no plugin.yml declares is for ops only. */
    @Override
    public boolean hasPermission(String permission) {
        return switch (permissionDefaults.getOrDefault(permission, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    public Inventory getInventory() {
        return inventory;
    }

    public InventoryView openInventory(Inventory top) {
        openView = new InventoryView(this, top);
        return openView;
    }

    public void closeInventory() {
        openView = null;
    }

    /** Null when no view is open. */
    public InventoryView getOpenInventory() {
        return openView;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
        if (!online) openView = null;
    }
}
