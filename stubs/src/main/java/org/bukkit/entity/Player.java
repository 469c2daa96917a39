// Stand-in for the Paper server API: a player, whose UUID comes from the name, so it is the same on every start.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements CommandSender {
    private final String name;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private final World world = new World(this);
    private Inventory window;
    private Scoreboard scoreboard;

    public Player(String name) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        // A fixed spot here; Paper gives where the player stands.
        return new Location(0, 64, 0);
    }

    public Scoreboard getScoreboard() {
        // Null until set here; Paper starts players on the main scoreboard.
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    /** With no window open, the view's top inventory is the player's own. */
    public InventoryView getOpenInventory() {
        return new InventoryView(this, window != null ? window : inventory);
    }

    public void openInventory(Inventory inventory) {
        closeInventory();
        window = inventory;
    }

    public void closeInventory() {
        if (window == null) return;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(getOpenInventory()));
        window = null;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Only printed here; Paper sends the sound to the client.
        Bukkit.getServer().print(name, "sound " + sound);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        Bukkit.getServer().print(name, "particle " + particle + " " + count);
    }
}
