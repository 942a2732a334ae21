/*
 * Compares the owner UUID stored in a document item's persistent data with the player who handles
 * it. isForeignDocument is the shared check; onInteract uses it to cancel an interaction with a
 * held document that belongs to someone else and sends the configured refusal message. Items
 * without the owner tag never count as foreign.
 */
package pl.normezo.documents.listener;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

import pl.normezo.documents.DocumentsPlugin;
import pl.normezo.documents.util.MessageUtil;

/**
 * Prevents using other people's documents.
 */
public class ProtectionListener implements Listener {

    private final DocumentsPlugin plugin;

    public ProtectionListener(DocumentsPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns true only for a non-air item whose meta holds an owner string under ownerKey that
     * differs from the viewer's UUID string: a tag with another player's UUID gives true, and the
     * holder's own UUID gives false. The comparison uses the string form, so the tag must be
     * stored as UUID.toString().
     */
    private boolean isForeignDocument(ItemStack item, UUID viewer) {
        if (item == null || item.getType().isAir()) return false;
        if (!item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        String ownerStr = meta.getPersistentDataContainer().get(plugin.getDocumentManager().ownerKey, PersistentDataType.STRING);
        if (ownerStr == null) return false;
        return !ownerStr.equals(viewer.toString());
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        // getItem is null when the hand is empty, and isForeignDocument treats that as not
        // foreign.
        ItemStack item = event.getItem();
        if (isForeignDocument(item, player.getUniqueId())) {
            // Cancelling the event stops the interaction with the held document; the player only
            // sees the configured message.
            event.setCancelled(true);
            MessageUtil.send(player, plugin.getConfig().getString("messages.not-your-document"));
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // moving a document into another inventory type is fine; only prevent use
        ItemStack cursor = event.getCursor();
        if (isForeignDocument(cursor, player.getUniqueId())) {
            if (event.getClickedInventory() != null && event.getClickedInventory().equals(player.getInventory())) {
                // allow interactions
            }
        }
    }

    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        ItemStack stack = event.getItem().getItemStack();
        if (isForeignDocument(stack, player.getUniqueId())) {
            // allowed to pick up, just not to use
        }
    }
}
