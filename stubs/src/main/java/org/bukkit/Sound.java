// Stand-in for the Paper server API: the sounds the plugin plays.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_BASEDRUM, BLOCK_NOTE_BLOCK_CHIME, BLOCK_NOTE_BLOCK_BELL, BLOCK_NOTE_BLOCK_XYLOPHONE, ENTITY_WITHER_SPAWN
}
