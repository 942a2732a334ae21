/*
 * Builds the 54-slot documents browser inventory: a top bar of hint and filter buttons, a
 * separator row of panes, up to 27 document cards on the middle rows, and a bottom bar with paging
 * arrows and a close button. build copies every document from the plugin's document manager,
 * orders them by id from highest to lowest, filters them, slices one page and turns each document
 * into a card through documentPreview, which tags the item with the document id. The click
 * listener matches these slot numbers and this title text, so the two must change together.
 */
package pl.normezo.documents.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

import pl.normezo.documents.DocumentsPlugin;
import pl.normezo.documents.model.DocumentData;
import pl.normezo.documents.util.MessageUtil;

public class DocumentGUI {

    public static final String TITLE_KEY = "mlekodocs-gui";
    /**
     * Six rows of nine; the bottom bar fills slots 45 to SIZE - 1, and slot 53, its last slot,
     * holds the next-page arrow.
     */
    public static final int SIZE = 54;
    private final DocumentsPlugin plugin;

    public DocumentGUI(DocumentsPlugin plugin) {
        this.plugin = plugin;
    }

    public enum Filter {
        ALL, ACTIVE, REVOKED
    }

    /**
     * A filterOwner of null shows documents of all owners; otherwise only documents whose owner
     * UUID equals it are kept. page is zero-based and selects a window of 27 in the filtered list;
     * viewer is not read here.
     */
    public Inventory build(Player viewer, Filter filter, int page, UUID filterOwner) {
        // The title carries smallCaps("Dokumenty"), which the click listener looks for to
        // recognise this view; the filter name is lower-cased before small caps, e.g. ACTIVE
        // becomes "active".
        String title = MessageUtil.color("&8&l" + MessageUtil.smallCaps("Dokumenty") + " &8• &7" + MessageUtil.smallCaps(filter.name().toLowerCase()));
        Inventory inv = Bukkit.createInventory(null, SIZE, title);

        // top bar (0..8)
        inv.setItem(0, namedItem(Material.WRITABLE_BOOK, "&a&l+ " + MessageUtil.smallCaps("Nowy dokument"),
                List.of("&7Użyj: &f/dokument stworz ...")));
        inv.setItem(1, namedItem(Material.PLAYER_HEAD, "&e" + MessageUtil.smallCaps("Szukaj po graczu"),
                List.of("&7Użyj: &f/dokument list <gracz>")));
        inv.setItem(2, namedItem(Material.NAME_TAG, "&e" + MessageUtil.smallCaps("Szukaj po ID"),
                List.of("&7Użyj: &f/dokument info <id>")));
        inv.setItem(4, glass(Material.GRAY_STAINED_GLASS_PANE));
        // Slots 6, 7 and 8 are only labels; the click listener switches the filter by slot number.
        inv.setItem(6, namedItem(Material.LIME_DYE, "&a" + MessageUtil.smallCaps("Filtr: aktywne"), List.of()));
        inv.setItem(7, namedItem(Material.RED_DYE, "&c" + MessageUtil.smallCaps("Filtr: unieważnione"), List.of()));
        inv.setItem(8, namedItem(Material.PAPER, "&f" + MessageUtil.smallCaps("Filtr: wszystkie"), List.of()));

        // separator row (9..17)
        for (int i = 9; i < 18; i++) inv.setItem(i, glass(Material.BLACK_STAINED_GLASS_PANE));

        // Copying into a new list lets the sort run without reordering the manager's collection;
        // sorting by id descending puts higher ids first.
        List<DocumentData> docs = new ArrayList<>(plugin.getDocumentManager().getAllDocuments());
        docs.sort(Comparator.comparingInt(DocumentData::getId).reversed());

        List<DocumentData> filtered = new ArrayList<>();
        for (DocumentData d : docs) {
            // The checks combine: the owner filter applies with any status filter, and ALL keeps
            // both revoked and active documents.
            if (filterOwner != null && !d.getOwnerUuid().equals(filterOwner)) continue;
            if (filter == Filter.ACTIVE && d.isRevoked()) continue;
            if (filter == Filter.REVOKED && !d.isRevoked()) continue;
            filtered.add(d);
        }

        // 27 cards fill slots 18 through 44. Example: with 60 matches, page 0 shows indexes 0..26,
        // page 1 shows 27..53, and page 2 shows 54..59 in slots 18..23 and leaves the rest empty.
        int perPage = 27; // rows 2-4
        int start = page * perPage;
        int slot = 18;
        for (int i = start; i < Math.min(start + perPage, filtered.size()); i++) {
            DocumentData d = filtered.get(i);
            inv.setItem(slot++, documentPreview(d));
        }

        // bottom bar (45..53)
        for (int i = 45; i < SIZE; i++) inv.setItem(i, glass(Material.BLACK_STAINED_GLASS_PANE));
        // The arrows overwrite the black panes just placed. The previous arrow appears from page 1
        // on, and the next arrow only while items remain past this page: 30 matches give a next
        // arrow on page 0 (27 < 30) and none on page 1 (54 > 30).
        if (page > 0) inv.setItem(45, namedItem(Material.ARROW, "&f« " + MessageUtil.smallCaps("Poprzednia strona"), List.of()));
        if (start + perPage < filtered.size()) inv.setItem(53, namedItem(Material.ARROW, MessageUtil.smallCaps("Następna strona") + " »", List.of()));
        inv.setItem(49, namedItem(Material.BARRIER, "&c" + MessageUtil.smallCaps("Zamknij"), List.of()));

        return inv;
    }

    private ItemStack documentPreview(DocumentData d) {
        // A revoked document shows as plain paper with a red, struck-through name; an active one
        // shows as a written book.
        Material mat = d.isRevoked() ? Material.PAPER : Material.WRITTEN_BOOK;
        String name = (d.isRevoked() ? "&c&m" : "&f&l") + MessageUtil.smallCaps(d.getType()) + " &8#" + d.getId();
        List<String> lore = new ArrayList<>();
        lore.add("&7" + MessageUtil.smallCaps("właściciel") + "&8: &f" + d.getOwnerName());
        lore.add("&7" + MessageUtil.smallCaps("pieczęć") + "&8: &f" + d.getSeal());
        // Issue time is read as epoch milliseconds and printed with Date's default toString in the
        // server's time zone.
        lore.add("&7" + MessageUtil.smallCaps("data") + "&8: &f" + new Date(d.getIssuedAt()));
        if (d.isRevoked()) lore.add("&c&l" + MessageUtil.smallCaps("unieważniony"));
        lore.add("");
        lore.add("&8" + MessageUtil.smallCaps("lpm") + " &7- " + MessageUtil.smallCaps("podgląd treści"));
        lore.add("&8" + MessageUtil.smallCaps("ppm") + " &7- " + MessageUtil.smallCaps("wydaj / unieważnij / duplikuj"));
        ItemStack item = namedItem(mat, name, lore);
        ItemMeta meta = item.getItemMeta();
        // The document id is written to the item's persistent data under the manager's docIdKey;
        // the click listener reads it back to find which document a card stands for, so it never
        // parses the display name.
        meta.getPersistentDataContainer().set(plugin.getDocumentManager().docIdKey, PersistentDataType.INTEGER, d.getId());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Colors the name and each lore line separately; an empty list gives an item with empty lore.
     */
    private ItemStack namedItem(Material mat, String name, List<String> loreLines) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(MessageUtil.color(name));
        List<String> colored = new ArrayList<>();
        for (String l : loreLines) colored.add(MessageUtil.color(l));
        meta.setLore(colored);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack glass(Material mat) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        // A single space as display name gives the filler pane a blank name on hover.
        meta.setDisplayName(" ");
        item.setItemMeta(meta);
        return item;
    }
}
