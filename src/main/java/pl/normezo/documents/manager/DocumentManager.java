/*
 * Keeps every issued document in memory, keyed by its id, and mirrors each one to its own YAML
 * file in a "documents" folder inside the plugin data folder. The constructor reads all those
 * files and moves the id counter past the highest loaded id. createDocument and revoke change the
 * in-memory record and then rewrite its file right away. buildItem turns a record into a paper
 * item whose lore shows the document and whose persistent data carries the owner and the id.
 */
package pl.normezo.documents.manager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

import pl.normezo.documents.DocumentsPlugin;
import pl.normezo.documents.model.DocumentData;
import pl.normezo.documents.util.MessageUtil;

public class DocumentManager {

    private final DocumentsPlugin plugin;
    private final File documentsFolder;
    /**
     * LinkedHashMap keeps insertion order, so the lookups that walk it return documents in load
     * order, then creation order.
     */
    private final Map<Integer, DocumentData> documents = new LinkedHashMap<>();
    /**
     * The counter itself is not saved to disk; loadAll derives it again from the ids it finds.
     */
    private int nextId = 1;

    /**
     * Both keys are stamped into built items, so code that reads an item can find its owner and
     * its record.
     */
    public NamespacedKey ownerKey;
    public NamespacedKey docIdKey;

    public static final int DOCUMENT_CUSTOM_MODEL_DATA = 2011;

    public DocumentManager(DocumentsPlugin plugin) {
        this.plugin = plugin;
        this.documentsFolder = new File(plugin.getDataFolder(), "documents");
        if (!documentsFolder.exists()) documentsFolder.mkdirs();

        this.ownerKey = new NamespacedKey(plugin, "doc_owner");
        this.docIdKey = new NamespacedKey(plugin, "doc_id");

        // Loading runs last so that nextId already reflects the files on disk before any
        // createDocument call.
        loadAll();
    }

    private void loadAll() {
        // Only files ending in ".yml" are read; listFiles returns null on an I/O error, which the
        // next line treats as no documents.
        File[] files = documentsFolder.listFiles((d, n) -> n.endsWith(".yml"));
        if (files == null) return;

        for (File f : files) {
            YamlConfiguration yml = YamlConfiguration.loadConfiguration(f);
            // getInt returns 0 when the key is absent.
            int id = yml.getInt("id");
            UUID owner = UUID.fromString(yml.getString("owner-uuid"));
            String ownerName = yml.getString("owner-name");
            String type = yml.getString("type");
            long issuedAt = yml.getLong("issued-at");
            String seal = yml.getString("seal");
            // A file without a "revoked" key loads as not revoked.
            boolean revoked = yml.getBoolean("revoked", false);

            Map<String, String> fields = new LinkedHashMap<>();
            // Only the direct children of "fields" are read, in file order, each as a string.
            if (yml.isConfigurationSection("fields")) {
                for (String key : yml.getConfigurationSection("fields").getKeys(false)) {
                    fields.put(key, yml.getString("fields." + key));
                }
            }

            DocumentData data = new DocumentData(id, owner, ownerName, type, fields, issuedAt, seal);
            // This flag is set after construction because the constructor always starts it at
            // false.
            data.setRevoked(revoked);
            documents.put(id, data);
            // Keep the id counter past every loaded document
            if (id >= nextId) nextId = id + 1;
        }
    }

    private void save(DocumentData doc) {
        // The file name comes from the id, so saving the same document again overwrites its
        // earlier file.
        File file = new File(documentsFolder, doc.getId() + ".yml");
        YamlConfiguration yml = new YamlConfiguration();

        yml.set("id", doc.getId());
        yml.set("owner-uuid", doc.getOwnerUuid().toString());
        yml.set("owner-name", doc.getOwnerName());
        yml.set("type", doc.getType());
        yml.set("issued-at", doc.getIssuedAt());
        yml.set("seal", doc.getSeal());
        yml.set("revoked", doc.isRevoked());

        for (var e : doc.getFields().entrySet()) yml.set("fields." + e.getKey(), e.getValue());

        try {
            yml.save(file);
        } catch (IOException ex) {
            plugin.getLogger().severe("Nie udało się zapisać dokumentu #" + doc.getId() + ": " + ex.getMessage());
        }
    }

    public DocumentData createDocument(OfflinePlayer owner, String type, Map<String, String> fields) {
        // Post-increment takes the current value: after ids 1 to 3 are loaded, the counter is 4,
        // this document gets 4, and the counter becomes 5.
        int id = nextId++;
        // The format comes from "seal.format" in the config and must accept one integer; with the
        // default, id 42 gives "MC-00042".
        String seal = String.format(plugin.getConfig().getString("seal.format", "MC-%05d"), id);
        DocumentData doc = new DocumentData(
                id,
                owner.getUniqueId(),
                owner.getName(),
                type,
                fields,
                System.currentTimeMillis(),
                seal
        );
        documents.put(id, doc);
        // The document is returned even if the write fails.
        save(doc);
        return doc;
    }

    public DocumentData getDocument(int id) {
        // Returns null for an unknown id.
        return documents.get(id);
    }

    /**
     * Builds a fresh list on each call, in map order; it is empty when the player owns nothing.
     */
    public List<DocumentData> getDocumentsForPlayer(UUID uuid) {
        List<DocumentData> result = new ArrayList<>();
        for (DocumentData doc : documents.values())
            if (doc.getOwnerUuid().equals(uuid)) result.add(doc);
        return result;
    }

    public Collection<DocumentData> getAllDocuments() {
        // Returns a live view of the map values, not a copy.
        return documents.values();
    }

    /**
     * Returns false for an unknown id; the record is kept and only flagged, and items built
     * earlier keep their old lore until rebuilt.
     */
    public boolean revoke(int id) {
        DocumentData doc = documents.get(id);
        if (doc == null) return false;
        doc.setRevoked(true);
        save(doc);
        return true;
    }

    public ItemStack buildItem(DocumentData doc) {
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();

        // For example, type "paszport" with id 7 becomes a bold white small-caps name followed by
        // a grey "#7".
        meta.setDisplayName(MessageUtil.color("&f&l" + MessageUtil.smallCaps(doc.getType()) + " &8#" + doc.getId()));
        List<String> lore = new ArrayList<>();
        lore.add(MessageUtil.color("&8\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa"));
        lore.add(MessageUtil.color("&7" + MessageUtil.smallCaps("właściciel") + "&8: &f" + doc.getOwnerName()));
        // Adds one lore line per field, in the field map's order.
        for (var e : doc.getFields().entrySet())
            lore.add(MessageUtil.color("&7" + MessageUtil.smallCaps(e.getKey()) + "&8: &f" + e.getValue()));
        lore.add(MessageUtil.color("&8\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa\u25aa"));
        lore.add(MessageUtil.color("&8" + MessageUtil.smallCaps("pieczęć") + ": &7" + doc.getSeal()));
        if (doc.isRevoked())
            lore.add(MessageUtil.color("&c&l" + MessageUtil.smallCaps("unieważniony")));

        meta.setLore(lore);
        // The owner is stored as UUID text and the id as an integer.
        meta.getPersistentDataContainer().set(ownerKey, PersistentDataType.STRING, doc.getOwnerUuid().toString());
        meta.getPersistentDataContainer().set(docIdKey, PersistentDataType.INTEGER, doc.getId());
        meta.setCustomModelData(DOCUMENT_CUSTOM_MODEL_DATA);

        item.setItemMeta(meta);
        return item;
    }
    /**
     * Shows the id the next createDocument will use without taking it.
     */
    public int peekNextId() { return nextId; }
}
