package me.gacha.plugin;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Balances are keyed by UUID, so a renamed player keeps the same balance.
 */
public class EconomyManager {

    private final GachaPlugin plugin;

    public EconomyManager(GachaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Balances live in the plugin's config under "balances.<uuid>", so they outlast a restart the
     * way the jackpot does. A player with no entry has 0.
     */
    public double getBalance(UUID uuid) {
        return plugin.getConfig().getDouble("balances." + uuid, 0.0);
    }

    public void addBalance(Player player, double amount) {
        setBalance(player.getUniqueId(), getBalance(player.getUniqueId()) + amount);
    }

    /**
     * Returns false and leaves the balance as it is when it is short of the amount.
     */
    public boolean removeBalance(Player player, double amount) {
        double balance = getBalance(player.getUniqueId());
        // An amount equal to the balance passes and leaves exactly 0.
        if (balance < amount) return false;
        setBalance(player.getUniqueId(), balance - amount);
        return true;
    }

    private void setBalance(UUID uuid, double amount) {
        plugin.getConfig().set("balances." + uuid, amount);
        // Writes the whole config file on every change, so a balance is on disk before any restart
        // without a separate save.
        plugin.saveConfig();
    }
}
