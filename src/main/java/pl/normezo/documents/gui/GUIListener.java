/*
 * Handles clicks in the documents browser built by DocumentGUI and keeps each player's page and
 * filter between redraws. Any click in a view whose title contains the small-caps word is
 * cancelled, and then the raw slot decides what happens. The filter buttons and the arrows update
 * the per-player maps and reopen the view through refresh, and the barrier closes it. A document
 * card is resolved through the id stored on the item: left click prints the document to chat, and
 * right click, with permission, gives the player a copy of the document item.
 */
package pl.normezo.documents.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

import pl.normezo.documents.DocumentsPlugin;
import pl.normezo.documents.model.DocumentData;
import pl.normezo.documents.util.MessageUtil;

/**
 * Handles clicks in the documents GUI.
 */
public class GUIListener implements Listener {

    private final DocumentsPlugin plugin;
    /** state per player: current page and filter */
    public final Map<UUID, Integer> pageState = new HashMap<>();
    /**
     * A missing entry means filter ALL and page 0, the defaults that refresh and onClick use.
     */
    public final Map<UUID, DocumentGUI.Filter> filterState = new HashMap<>();

    public GUIListener(DocumentsPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        String title = event.getView().getTitle();
        // The view is recognised by title text only, so any inventory whose title contains this
        // small-caps word is handled.
        if (!title.contains(MessageUtil.smallCaps("Dokumenty"))) return;
        // Cancelling comes first, so items cannot be taken or moved, even on clicks that return
        // early below, including clicks in the player's own lower inventory.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) return;
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType().isAir()) return;

        // Raw slots 0 to 53 are the top inventory, so these numbers match DocumentGUI's layout;
        // the player's own inventory starts at raw slot 54 and fails the range check below.
        int slot = event.getRawSlot();
        UUID uuid = player.getUniqueId();
        int page = pageState.getOrDefault(uuid, 0);

        switch (slot) {
            // Changing the filter resets the page to 0, because the old page may lie past the end
            // of the new filtered list.
            case 6 -> { filterState.put(uuid, DocumentGUI.Filter.ACTIVE); pageState.put(uuid, 0); refresh(player); return; }
            case 7 -> { filterState.put(uuid, DocumentGUI.Filter.REVOKED); pageState.put(uuid, 0); refresh(player); return; }
            case 8 -> { filterState.put(uuid, DocumentGUI.Filter.ALL); pageState.put(uuid, 0); refresh(player); return; }
            // Math.max keeps the page at 0 when the filler pane in slot 45 is clicked on the first
            // page.
            case 45 -> { pageState.put(uuid, Math.max(0, page - 1)); refresh(player); return; }
            case 53 -> {
                // only the arrow leads to the next page, not the filler pane
                if (clicked.getType() != Material.ARROW) return;
                // The arrow is placed only when more results exist, so this step cannot move the
                // page past the last one that has items.
                pageState.put(uuid, page + 1); refresh(player); return;
            }
            case 49 -> { player.closeInventory(); return; }
        }

        // a click on a document card (slots 18..44)
        if (slot < 18 || slot >= 45) return;
        // Only cards carry the docIdKey integer; an item without it, or an id the manager no
        // longer returns, is ignored.
        ItemMeta meta = clicked.getItemMeta();
        if (meta == null) return;
        Integer docId = meta.getPersistentDataContainer().get(plugin.getDocumentManager().docIdKey, PersistentDataType.INTEGER);
        if (docId == null) return;
        DocumentData doc = plugin.getDocumentManager().getDocument(docId);
        if (doc == null) return;

        if (event.isLeftClick()) {
            previewDocument(player, doc);
        } else if (event.isRightClick()) {
            if (!player.hasPermission("mlekodocs.give")) {
                MessageUtil.send(player, plugin.getConfig().getString("messages.no-permission"));
                return;
            }
            // The view is closed before the item is given. If addItem returns leftovers, the
            // inventory had no room and the success message is skipped.
            player.closeInventory();
            if (!player.getInventory().addItem(plugin.getDocumentManager().buildItem(doc)).isEmpty()) {
                MessageUtil.send(player, "&cTwój ekwipunek jest pełny.");
                return;
            }
            // %player% is filled with the clicking player's name, since that player is the one who
            // receives the item.
            MessageUtil.send(player, plugin.getConfig().getString("messages.document-given")
                    .replace("%id%", String.valueOf(doc.getId())).replace("%player%", player.getName()));
        }
    }

    private void previewDocument(Player player, DocumentData doc) {
        MessageUtil.sendRaw(player, "&8&m----------------------------------------");
        MessageUtil.sendRaw(player, "&f&l" + MessageUtil.smallCaps(doc.getType()) + " &8#" + doc.getId());
        MessageUtil.sendRaw(player, "&7" + MessageUtil.smallCaps("właściciel") + "&8: &f" + doc.getOwnerName());
        // Fields are printed in the map's iteration order, one line per key.
        for (Map.Entry<String, String> e : doc.getFields().entrySet()) {
            MessageUtil.sendRaw(player, "&7" + MessageUtil.smallCaps(e.getKey()) + "&8: &f" + e.getValue());
        }
        MessageUtil.sendRaw(player, "&8" + MessageUtil.smallCaps("pieczęć") + ": &7" + doc.getSeal());
        MessageUtil.sendRaw(player, "&8&m----------------------------------------");
    }

    /**
     * Reopens the view from the stored state; filterOwner is passed as null, so a redraw always
     * lists documents of every owner.
     */
    public void refresh(Player player) {
        UUID uuid = player.getUniqueId();
        int page = pageState.getOrDefault(uuid, 0);
        DocumentGUI.Filter filter = filterState.getOrDefault(uuid, DocumentGUI.Filter.ALL);
        player.openInventory(plugin.getDocumentGUI().build(player, filter, page, null));
    }
}
