/*
 * Holds one issued document, with every value fixed at construction except the revoked flag.
 */
package pl.normezo.documents.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class DocumentData {

    private final int id;
    private final UUID ownerUuid;
    private final String ownerName;
    private final String type;
    private final Map<String, String> fields;
    private final long issuedAt;
    private final String seal;
    private boolean revoked;

    public DocumentData(int id, UUID ownerUuid, String ownerName, String type,
                        Map<String, String> fields, long issuedAt, String seal) {
        this.id = id;
        this.ownerUuid = ownerUuid;
        this.ownerName = ownerName;
        this.type = type;
        // Copies the map, so later changes to the caller's map do not reach the record; the copy
        // keeps the same order.
        this.fields = new LinkedHashMap<>(fields);
        this.issuedAt = issuedAt;
        this.seal = seal;
        // Records start unrevoked; a loader must call setRevoked afterwards.
        this.revoked = false;
    }

    public int getId() { return id; }
    public UUID getOwnerUuid() { return ownerUuid; }
    public String getOwnerName() { return ownerName; }
    public String getType() { return type; }
    /**
     * Returns the internal map itself, so changes made through it alter the record and the next
     * save.
     */
    public Map<String, String> getFields() { return fields; }
    public long getIssuedAt() { return issuedAt; }
    public String getSeal() { return seal; }
    public boolean isRevoked() { return revoked; }
    public void setRevoked(boolean revoked) { this.revoked = revoked; }
}
