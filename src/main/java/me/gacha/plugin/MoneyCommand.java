/*
 * Reports balances. The command picks a target, either the named online player or else the sending
 * player, then reads that player's balance by UUID from the plugin's economy manager. The result
 * goes back to whoever asked, with two decimals. Tab completion suggests online player names.
 */
package me.gacha.plugin;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class MoneyCommand implements CommandExecutor, TabCompleter {

    private final GachaPlugin plugin;

    public MoneyCommand(GachaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * "/money" shows the sender's balance and "/money <player>" an online player's. The console has
     * no balance of its own, so it must name a player.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        Player target;
        if (args.length > 0) {
            // A name that finds no online player gets the not-online message, and no balance is
            // read.
            target = Bukkit.getPlayerExact(args[0]);
            if (target == null) {
                sender.sendMessage("§c[Gacha] Player " + args[0] + " is not online.");
                return true;
            }
        } else if (sender instanceof Player player) {
            target = player;
        } else {
            sender.sendMessage("§c[Gacha] The console must name a player: /money <player>");
            return true;
        }

        double balance = plugin.getEconomyManager().getBalance(target.getUniqueId());
        sender.sendMessage(Component.text(target.getName() + "'s balance: ", NamedTextColor.GOLD)
                .append(Component.text("$" + String.format("%.2f", balance), NamedTextColor.YELLOW)));
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                // The comparison lowercases both sides, so "a" offers Ann, but the name is added
                // in its own case.
                if (player.getName().toLowerCase().startsWith(args[0].toLowerCase())) completions.add(player.getName());
            }
        }
        return completions;
    }
}
