/*
 * Turns player activity into in-game money and wires up the gacha system. onEnable builds the menu
 * key, the config and the three managers, then registers listeners and the gacha and money
 * commands. Killing listed mobs and breaking blocks add money through EconomyManager, and each
 * reward redraws the player's sidebar balance. Right-clicking a tagged compass or bag opens the
 * menu or a bag. Closing an "Opening:" inventory ends that player's animation. The jackpot lives
 * in the plugin config and is saved on every change.
 */
package me.gacha.plugin;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.jetbrains.annotations.NotNull;

public class GachaPlugin extends JavaPlugin implements Listener {
    private static GachaPlugin instance;
    private NamespacedKey menuKey;
    private EconomyManager economyManager;
    private MenuManager menuManager;
    private GachaManager gachaManager;

    @Override
    public void onEnable() {
        // Set before anything else, so any code reached through getInstance during the rest of
        // startup sees this plugin.
        instance = this;
        // The compass is tagged with a byte under this key, and hasMenuCompass and
        // onPlayerInteract look for that same tag.
        menuKey = new NamespacedKey(this, "gacha_menu");
        saveDefaultConfig();

        economyManager = new EconomyManager(this);
        menuManager = new MenuManager(this);
        gachaManager = new GachaManager(this);

        // Listeners are registered only after the key and managers exist, so handlers never see
        // them unset.
        Bukkit.getPluginManager().registerEvents(this, this);
        Bukkit.getPluginManager().registerEvents(menuManager, this);
        
        GachaCommand gachaCmd = new GachaCommand(this);
        getCommand("gacha").setExecutor(gachaCmd);
        getCommand("gacha").setTabCompleter(gachaCmd);

        MoneyCommand moneyCmd = new MoneyCommand(this);
        getCommand("money").setExecutor(moneyCmd);
        getCommand("money").setTabCompleter(moneyCmd);

        getLogger().info("GachaPlugin 1.21.11 has been enabled!");
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (command.getName().equalsIgnoreCase("jackpot")) {
            double amount = getJackpot();
            sender.sendMessage(Component.text("--------------------", NamedTextColor.GRAY));
            sender.sendMessage(Component.text("Current Jackpot: ", NamedTextColor.GOLD)
                    .append(Component.text("$" + String.format("%.2f", amount), NamedTextColor.YELLOW, TextDecoration.BOLD)));
            sender.sendMessage(Component.text("Win it in the Jackpot Gacha!", NamedTextColor.GRAY));
            sender.sendMessage(Component.text("--------------------", NamedTextColor.GRAY));
            return true;
        }
        return super.onCommand(sender, command, label, args);
    }

    public double getJackpot() {
        return getConfig().getDouble("jackpot", 0.0);
    }
    public void addJackpot(double amount) {
        // Reads the saved value, adds to it and writes it back, so each call also saves the config
        // to disk.
        setJackpot(getJackpot() + amount);
    }
    public void setJackpot(double amount) {
        getConfig().set("jackpot", amount);
        saveConfig();
    }

    public static GachaPlugin getInstance() {
        return instance;
    }

    public EconomyManager getEconomyManager() {
        return economyManager;
    }

    public MenuManager getMenuManager() {
        return menuManager;
    }

    public GachaManager getGachaManager() {
        return gachaManager;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        updateScoreboard(player);
        
        // A compass is given only when none carrying the menu tag is found, so rejoining does not
        // pile up compasses.
        if (!hasMenuCompass(player)) {
            giveMenuCompass(player);
        }
    }

    private boolean hasMenuCompass(Player player) {
        // Scans every inventory slot and returns true at the first compass whose data holds the
        // menu byte. Empty slots come back as null and are skipped.
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == Material.COMPASS) {
                ItemMeta meta = item.getItemMeta();
                if (meta != null && meta.getPersistentDataContainer().has(menuKey, PersistentDataType.BYTE)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void giveMenuCompass(Player player) {
        ItemStack compass = new ItemStack(Material.COMPASS);
        ItemMeta meta = compass.getItemMeta();
        
        meta.displayName(Component.text("Gacha Menu ", NamedTextColor.GOLD, TextDecoration.BOLD)
                .append(Component.text("(Right Click)", NamedTextColor.GRAY)));
        
        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("Open the Gacha shop menu.", NamedTextColor.GRAY));
        
        meta.lore(lore);
        // This byte tag is what identifies the menu compass later; the name and lore are display
        // only.
        meta.getPersistentDataContainer().set(menuKey, PersistentDataType.BYTE, (byte) 1);
        compass.setItemMeta(meta);
        
        player.getInventory().addItem(compass);
        player.sendMessage("§aYou received the Gacha Menu Compass!");
    }

    public void updateScoreboard(Player player) {
        // Each call builds a new scoreboard and puts it on the player, replacing whatever board
        // they had.
        Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
        Objective obj = board.registerNewObjective("gacha_money", Criteria.DUMMY, 
                Component.text("GACHA ECONOMY", NamedTextColor.GOLD, TextDecoration.BOLD));
        obj.setDisplaySlot(DisplaySlot.SIDEBAR);

        double balance = economyManager.getBalance(player.getUniqueId());
        Score score = obj.getScore("§eMoney:");
        // The balance is cut to an int for display, e.g. 12.9 shows as 12.
        score.setScore((int) balance);

        player.setScoreboard(board);
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        if (item == null || item.getType() == Material.AIR) return;

        if (event.getAction() == Action.RIGHT_CLICK_AIR || 
            event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            
            ItemMeta meta = item.getItemMeta();
            if (meta == null) return;

            // The menu check and the bag check are separate ifs, so an item carrying both tags
            // would trigger both.
            if (meta.getPersistentDataContainer().has(menuKey, PersistentDataType.BYTE)) {
                menuManager.openMenu(player);
                event.setCancelled(true);
            }

            // Bags are recognised by a string entry under "gacha_bag", which is passed on to
            // openBag along with the item.
            NamespacedKey bagKey = new NamespacedKey(this, "gacha_bag");
            if (meta.getPersistentDataContainer().has(bagKey, PersistentDataType.STRING)) {
                gachaManager.openBag(player, item);
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        // The title is turned into a legacy section string so a plain substring test can match it.
        String title = LegacyComponentSerializer.legacySection().serialize(event.getView().title());
        if (title.contains("Opening:")) {
             GachaAnimation anim = gachaManager.getAnimation(player.getUniqueId());
             // Finishes only when the closed inventory is the animation's own, so another window
             // whose title contains "Opening:" does not end it.
             if (anim != null && anim.getInventory().equals(event.getInventory())) {
                 anim.finish();
             }
        }
    }

    @EventHandler
    public void onMobKill(EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        // Only deaths with a player killer pay out. Environmental deaths are ignored.
        if (killer == null) return;

        EntityType type = event.getEntityType();
        int reward = 0;

        // Reward by mob tier
        if (isLowTier(type)) reward = 3;
        else if (isMidTier(type)) reward = 10;
        else if (isHighTier(type)) reward = 50;

        if (reward > 0) {
            economyManager.addBalance(killer, reward);
            updateScoreboard(killer);
            killer.sendMessage("§a+$" + reward + " for killing " + type.name().toLowerCase());
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Material material = event.getBlock().getType();
        
        double reward = getBlockReward(material);
        if (reward > 0) {
            // The reward is cut to an int before paying: 1.5 pays 1, and 0.5, 0.1 or 0.05 pay 0.
            economyManager.addBalance(player, (int) reward);
            updateScoreboard(player);
            // Only rewards of 1 or more get a chat line, e.g. "+$8 for mining iron ore".
            if (reward >= 1.0) {
                player.sendMessage("§a+$" + (int)reward + " for mining " + material.name().toLowerCase().replace("_", " "));
            }
        }
    }

    private double getBlockReward(Material material) {
        // Matching is by substring and the first hit wins, so the order below decides the price.
        // For example, DEEPSLATE_DIAMOND_ORE hits DIAMOND_ORE for 50, and REDSTONE_ORE gets 5
        // before the STONE rule.
        String name = material.name();
        
        // Ores
        if (name.contains("DIAMOND_ORE")) return 50.0;
        if (name.contains("EMERALD_ORE")) return 40.0;
        // NETHER_GOLD_ORE contains GOLD_ORE, so it is excluded here and falls through to its own
        // rate of 3.
        if (name.contains("GOLD_ORE") && !name.contains("NETHER_GOLD_ORE")) return 15.0;
        if (name.contains("IRON_ORE")) return 8.0;
        if (name.contains("COPPER_ORE")) return 4.0;
        if (name.contains("COAL_ORE")) return 3.0;
        if (name.contains("LAPIS_ORE")) return 10.0;
        if (name.contains("REDSTONE_ORE")) return 5.0;
        if (name.contains("NETHER_QUARTZ_ORE")) return 5.0;
        if (name.contains("NETHER_GOLD_ORE")) return 3.0;
        if (name.contains("ANCIENT_DEBRIS")) return 100.0;
        
        // Mineral blocks
        if (name.endsWith("_BLOCK")) {
            if (name.contains("DIAMOND") || name.contains("EMERALD")) return 10.0;
            // RAW_GOLD_BLOCK also contains GOLD and pays 5. Any other _BLOCK, such as
            // REDSTONE_BLOCK, continues to the later rules.
            if (name.contains("IRON") || name.contains("GOLD")) return 5.0;
        }
        
        // Logs and wood
        if (name.contains("LOG") || name.contains("WOOD")) return 1.5;

        // Stone blocks
        if (name.contains("STONE") || name.contains("COBBLESTONE") || name.contains("DEEPSLATE")) return 0.5;
        
        // Dirt and Sand blocks
        if (name.contains("GRASS_BLOCK") || name.contains("DIRT") || name.contains("SAND") || name.contains("GRAVEL")) return 0.1;

        // Fallback for any other solid block
        if (material.isBlock() && !material.isAir() && material.isSolid()) {
            return 0.05;
        }
        
        return 0;
    }

    private boolean isLowTier(EntityType type) {
        return type == EntityType.ZOMBIE || 
               type == EntityType.SKELETON || 
               type == EntityType.SPIDER ||
               type == EntityType.CREEPER;
    }

    private boolean isMidTier(EntityType type) {
        return type == EntityType.ENDERMAN || 
               type == EntityType.BLAZE || 
               type == EntityType.PIGLIN ||
               type == EntityType.GHAST;
    }

    private boolean isHighTier(EntityType type) {
        return type == EntityType.WARDEN || 
               type == EntityType.WITHER || 
               type == EntityType.ENDER_DRAGON ||
               type == EntityType.RAVAGER;
    }
}
