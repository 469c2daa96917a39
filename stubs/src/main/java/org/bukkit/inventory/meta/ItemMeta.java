// Stand-in for the Paper server API: an item's name, lore and persistent data; String setters take legacy § text.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private Component displayName;
    private List<Component> lore;
    private final PersistentDataContainer container = new PersistentDataContainer();

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public void setDisplayName(String name) {
        displayName = LegacyComponentSerializer.legacySection().deserialize(name);
    }

    public boolean hasLore() {
        return lore != null;
    }

    /** A copy the caller may add to, or null when there is no lore. */
    public List<Component> lore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void lore(List<Component> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lines) {
        lore = new ArrayList<>();
        for (String line : lines) lore.add(LegacyComponentSerializer.legacySection().deserialize(line));
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }
}
