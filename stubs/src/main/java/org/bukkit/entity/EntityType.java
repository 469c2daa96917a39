// Stand-in for the Paper server API: the mobs the plugin names, and one it does not.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE, SKELETON, SPIDER, CREEPER, ENDERMAN, BLAZE, PIGLIN, GHAST, WARDEN, WITHER, ENDER_DRAGON, RAVAGER, PIG
}
