// Stand-in for the Paper server API: a handful of enchantments with their maximum levels.
package org.bukkit.enchantments;

public enum Enchantment {
    SHARPNESS(5), EFFICIENCY(5), PROTECTION(4), UNBREAKING(3), FORTUNE(3), MENDING(1);

    private final int maxLevel;

    Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }
}
