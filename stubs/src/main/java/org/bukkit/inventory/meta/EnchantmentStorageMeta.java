// Stand-in for the Paper server API: an enchanted book's meta, storing enchantments with their levels.
package org.bukkit.inventory.meta;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class EnchantmentStorageMeta extends ItemMeta {
    private final Map<Enchantment, Integer> stored = new HashMap<>();

    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && level > enchantment.getMaxLevel()) return false;
        stored.put(enchantment, level);
        return true;
    }
}
