// Stand-in for the Paper server API: slots of items; a stack whose amount dropped to 0 counts as an empty slot.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

public class Inventory {
    final Component title;
    private final ItemStack[] items;

    public Inventory(int size, Component title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        ItemStack item = items[slot];
        return item == null || item.getAmount() <= 0 ? null : item;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int slot = 0; slot < items.length; slot++) contents[slot] = getItem(slot);
        return contents;
    }

    /** Puts each stack in the first empty slot; returns, by argument index, the stacks that did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            // Never merges into a partial stack of the same item, which Bukkit does first.
            int slot = 0;
            while (slot < items.length && getItem(slot) != null) slot++;
            if (slot < items.length) items[slot] = stacks[i];
            else leftovers.put(i, stacks[i]);
        }
        return leftovers;
    }
}
