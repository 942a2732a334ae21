// Stand-in for the Bukkit server API: an entity that clicks in inventories.
package org.bukkit.entity;

public interface HumanEntity extends Entity {
}
