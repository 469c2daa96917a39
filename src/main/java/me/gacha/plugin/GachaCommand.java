/*
 * Handles /gacha for players. No argument or "menu" opens the shop through the plugin's menu
 * manager, and "compass" hands out the menu compass. Tab completion offers those two words for the
 * first argument only.
 */
package me.gacha.plugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class GachaCommand implements CommandExecutor, TabCompleter {

    private final GachaPlugin plugin;

    public GachaCommand(GachaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * "/gacha" and "/gacha menu" open the shop, "/gacha compass" gives the menu compass. Any other
     * word returns false, so the server shows the usage line.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The console is answered here with true, so it gets this message instead of the usage
        // line.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cOnly players can use this command.");
            return true;
        }
        // The words are matched without regard to case, and any words after the first are ignored,
        // so "/gacha MENU x" still opens the shop.
        if (args.length == 0 || args[0].equalsIgnoreCase("menu")) {
            plugin.getMenuManager().openMenu(player);
            return true;
        }
        if (args[0].equalsIgnoreCase("compass")) {
            plugin.giveMenuCompass(player);
            return true;
        }
        return false;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        List<String> completions = new ArrayList<>();
        // Only the first argument is completed, against a lowercased prefix, so "C" offers
        // compass; any later argument gets an empty list.
        if (args.length == 1) {
            for (String option : List.of("menu", "compass")) {
                if (option.startsWith(args[0].toLowerCase())) completions.add(option);
            }
        }
        return completions;
    }
}
