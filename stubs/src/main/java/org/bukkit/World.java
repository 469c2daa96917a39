// Stand-in for the Paper server API: the world around one player, so what drops there is shown to that player.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
    private final Player player;

    public World(Player player) {
        this.player = player;
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        // Only prints; Paper spawns the item in the world and returns it.
        Bukkit.server.print(player.getName(), "dropped " + item.getAmount() + " " + item.getType());
    }
}
