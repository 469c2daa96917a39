// Stand-in for the Paper server API: the particles the plugin spawns.
package org.bukkit;

public enum Particle {
    HAPPY_VILLAGER, TOTEM_OF_UNDYING, FIREWORK
}
