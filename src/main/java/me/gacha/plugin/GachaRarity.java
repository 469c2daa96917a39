/*
 * Sets out the five pull rarities, from Common to Legendary. Each one bundles a display name, a
 * text colour, a stained glass pane, a sound and a particle count, and callers read these through
 * getters. The order of declaration runs from lowest to highest rarity.
 */
package me.gacha.plugin;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.Sound;

public enum GachaRarity {
    COMMON("Common", NamedTextColor.GRAY, Material.GRAY_STAINED_GLASS_PANE, Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 1),
    UNCOMMON("Uncommon", NamedTextColor.GREEN, Material.LIME_STAINED_GLASS_PANE, Sound.BLOCK_NOTE_BLOCK_CHIME, 2),
    RARE("Rare", NamedTextColor.AQUA, Material.LIGHT_BLUE_STAINED_GLASS_PANE, Sound.BLOCK_NOTE_BLOCK_BELL, 5),
    EPIC("Epic", NamedTextColor.LIGHT_PURPLE, Material.MAGENTA_STAINED_GLASS_PANE, Sound.BLOCK_NOTE_BLOCK_XYLOPHONE, 10),
    LEGENDARY("Legendary", NamedTextColor.GOLD, Material.ORANGE_STAINED_GLASS_PANE, Sound.ENTITY_WITHER_SPAWN, 20);

    /**
     * This is the display label such as "Rare". It is not the enum constant's name.
     */
    private final String name;
    private final NamedTextColor color;
    private final Material glassMaterial;
    private final Sound sound;
    /**
     * Particle counts rise with rarity: 1, 2, 5, 10 and 20.
     */
    private final int particleCount;

    GachaRarity(String name, NamedTextColor color, Material glassMaterial, Sound sound, int particleCount) {
        this.name = name;
        this.color = color;
        this.glassMaterial = glassMaterial;
        this.sound = sound;
        this.particleCount = particleCount;
    }

    public String getName() {
        return name;
    }

    public NamedTextColor getColor() {
        return color;
    }

    public Material getGlassMaterial() {
        return glassMaterial;
    }

    public Sound getSound() {
        return sound;
    }

    public int getParticleCount() {
        return particleCount;
    }
}
