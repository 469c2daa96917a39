// Stand-in for the Paper server API: the static entry point, reaching the one running StandInServer.
package org.bukkit;

import java.util.Collection;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    static StandInServer server;

    private Bukkit() {
    }

    public static StandInServer getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static ScoreboardManager getScoreboardManager() {
        return new ScoreboardManager();
    }

    /**
     * The owner is ignored here; in Paper it becomes the inventory's holder.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new Inventory(size, title);
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return createInventory(owner, size, LegacyComponentSerializer.legacySection().deserialize(title));
    }

    public static void broadcast(Component message) {
        server.print("broadcast", StandInServer.plain(message));
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }

    /**
     * This lookup is case-sensitive; Paper matches the exact name ignoring case.
     */
    public static Player getPlayerExact(String name) {
        return server.players.get(name);
    }
}
