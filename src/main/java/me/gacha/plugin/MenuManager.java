/*
 * Builds a 45-slot chest shop of gacha bags and turns clicks inside it into purchases. openMenu
 * fills every slot with a blank pane, then places one button per bag. Each button's lore shows the
 * price read from config under "prices.<type>", and the jackpot button also shows the current pot.
 * onInventoryClick recognises the shop by its title, cancels every click in it, maps the clicked
 * button's material to a bag type and passes that to handlePurchase. handlePurchase charges the
 * player through the economy manager; only on success does it hand over the bag, grow the jackpot,
 * refresh the scoreboard and close the menu.
 */
package me.gacha.plugin;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * onInventoryClick only fires once this object is registered as a Bukkit listener; openMenu alone
 * just displays the items.
 */
public class MenuManager implements Listener {

    private final GachaPlugin plugin;
    /**
     * The same string titles the inventory and identifies it on click, so its colour codes must
     * survive the legacy-section serialization used in onInventoryClick unchanged.
     */
    private final String menuTitle = "§6§lGacha Shop";

    public MenuManager(GachaPlugin plugin) {
        this.plugin = plugin;
    }

    public void openMenu(Player player) {
        // Slot index is row * 9 + column over five rows of nine, so slot 10 is row 1, column 1 and
        // slot 44 is the bottom-right corner.
        Inventory inv = Bukkit.createInventory(null, 45, menuTitle);

        // Fill background
        ItemStack glass = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta glassMeta = glass.getItemMeta();
        glassMeta.setDisplayName(" ");
        glass.setItemMeta(glassMeta);

        // Panes go in first so the button setItem calls below overwrite them; reversing the order
        // would hide every button behind glass.
        for (int i = 0; i < 45; i++) {
            inv.setItem(i, glass);
        }

        // The price is read here only for display; the click handler reads it again, so a config
        // change while the menu is open charges the new value. The percentage lines are plain lore
        // text and are not read anywhere in this class.
        inv.setItem(10, createGuiItem(Material.COOKED_BEEF, "§a§lFood Bag", "§7Cost: §e$" + getPrice("food"), "§8- 60% Common Rations", "§8- 40% Golden Carrots/Bread"));
        inv.setItem(11, createGuiItem(Material.OAK_LOG, "§2§lWood Bag", "§7Cost: §e$" + getPrice("wood"), "§8- 100% Random Logs (16-32)"));
        inv.setItem(12, createGuiItem(Material.FLOWERING_AZALEA, "§2§lNature Bag", "§7Cost: §e$" + getPrice("nature"), "§8- 50% Saplings", "§8- 30% Moss/Ferns", "§8- 20% Dyes/Flowers"));
        inv.setItem(13, createGuiItem(Material.WHEAT, "§6§lFarming Bag", "§7Cost: §e$" + getPrice("farming"), "§8- 50% Sand (32)", "§8- 40% Gravel (32)", "§8- 10% Soul Sand (16)"));
        inv.setItem(19, createGuiItem(Material.DIAMOND_ORE, "§e§lOre Bag", "§7Cost: §e$" + getPrice("ore"), "§8- 40% Coal", "§8- 30% Iron", "§8- 20% Gold", "§8- 10% Diamond"));
        inv.setItem(20, createGuiItem(Material.GUNPOWDER, "§7§lMob Drop Bag", "§7Cost: §e$" + getPrice("mob"), "§8- 40% Gunpowder", "§8- 30% Slime", "§8- 20% Bone/String", "§8- 10% Pearls"));
        inv.setItem(21, createGuiItem(Material.REDSTONE, "§4§lRedstone Bag", "§7Cost: §e$" + getPrice("redstone"), "§8- 60% Dust", "§8- 25% Pistons/Repeaters", "§8- 15% Observers/Hoppers"));
        inv.setItem(22, createGuiItem(Material.PRISMARINE_CRYSTALS, "§b§lOcean Bag", "§7Cost: §e$" + getPrice("ocean"), "§8- 50% Prismarin", "§8- 30% Sea Lanterns", "§8- 19% Corals", "§8- 1% Heart of Sea"));
        inv.setItem(28, createGuiItem(Material.DIAMOND_PICKAXE, "§b§lTools Bag", "§7Cost: §e$" + getPrice("tools"), "§8- 82% Iron", "§8- 15% Diamond", "§8- 3% §6Netherite"));
        inv.setItem(29, createGuiItem(Material.DIAMOND_CHESTPLATE, "§d§lArmor Bag", "§7Cost: §e$" + getPrice("armor"), "§8- 82% Iron", "§8- 15% Diamond", "§8- 3% §6Netherite"));
        inv.setItem(30, createGuiItem(Material.NETHERRACK, "§c§lNether Bag", "§7Cost: §e$" + getPrice("nether"), "§8- 40% Rack", "§8- 30% Magma", "§8- 20% Glowstone", "§8- 10% Blackstone"));
        inv.setItem(31, createGuiItem(Material.ENCHANTED_BOOK, "§d§lEnchant Bag", "§7Cost: §e$" + getPrice("enchant"), "§8- 65% Lapis Lazuli", "§8- 30% Bookshelves", "§8- 5% §6Enchanted Book"));
        inv.setItem(37, createGuiItem(Material.WARD_ARMOR_TRIM_SMITHING_TEMPLATE, "§f§lTrim Bag", "§7Cost: §e$" + getPrice("trim"), "§8- 100% Random Smithing Trim"));
        inv.setItem(38, createGuiItem(Material.NETHER_STAR, "§5§lRare Bag", "§7Cost: §e$" + getPrice("rare"), "§8- 60% Pearls", "§8- 25% Shulker", "§8- 9% Scrap", "§8- 5% §6Star", "§8- 1% §6ELYTRA"));

        inv.setItem(39, createGuiItem(Material.MUSIC_DISC_PIGSTEP, "§1§lMusic Bag", "§7Cost: §e$" + getPrice("music"), "§8- 90% Random Disc", "§8- 10% Jukebox icon"));
        inv.setItem(40, createGuiItem(Material.NETHERITE_SCRAP, "§c§lGamble Bag", "§7Cost: §e$" + getPrice("gamble"), "§8- 95% Stack of Dirt", "§8- 5% §bStack of DIAMONDS"));
        // "%.0f" rounds the pot to whole dollars, e.g. 1234.6 shows as $1235; the empty string
        // adds a blank spacer line.
        inv.setItem(44, createGuiItem(Material.GOLD_BLOCK, "§6§lJACKPOT GACHA", "§7Cost: §e$" + getPrice("jackpot"), "§7Current Pot: §6$" + String.format("%.0f", plugin.getJackpot()), "", "§8- 0.5% §6§lJACKPOT", "§8- 2.0% §e$7777", "§8- 5.5% §b$2222", "§8- 22% §a$500", "§8- 70% Gold Nugget"));

        player.openInventory(inv);
    }

    /**
     * Lore lines appear in the order given; an empty string yields a blank line.
     */
    private ItemStack createGuiItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        List<String> loreList = new ArrayList<>();
        for (String line : lore)
            loreList.add(line);
        meta.setLore(loreList);
        item.setItemMeta(meta);
        return item;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The view title is an Adventure component, so it is serialized with section-sign codes to
        // compare against the legacy menuTitle string.
        String legacyTitle = LegacyComponentSerializer.legacySection().serialize(event.getView().title());

        // Views whose title contains "Opening:" are locked as well; this check runs before the
        // shop check, so those clicks never reach the purchase path.
        if (legacyTitle.contains("Opening:")) {
            event.setCancelled(true);
            return;
        }

        if (!legacyTitle.equals(menuTitle))
            return;

        // Cancelling before the slot check blocks every click anywhere in this view, including
        // shift-clicks from the player's own inventory into the shop.
        event.setCancelled(true);

        // Only clicks on the shop itself count, not on the player's own inventory
        if (event.getClickedInventory() != event.getView().getTopInventory())
            return;

        ItemStack clicked = event.getCurrentItem();
        // An empty slot can report either null or AIR, so both are rejected.
        if (clicked == null || clicked.getType() == Material.AIR)
            return;

        Player player = (Player) event.getWhoClicked();

        // Dispatch relies on each button having a distinct material; the gray pane matches no
        // branch, so background clicks do nothing beyond the earlier cancel.
        if (clicked.getType() == Material.COOKED_BEEF) {
            handlePurchase(player, getPrice("food"), "food", "Food Bag");
        } else if (clicked.getType() == Material.OAK_LOG) {
            handlePurchase(player, getPrice("wood"), "wood", "Wood Bag");
        } else if (clicked.getType() == Material.FLOWERING_AZALEA) {
            handlePurchase(player, getPrice("nature"), "nature", "Nature Bag");
        } else if (clicked.getType() == Material.WHEAT) {
            handlePurchase(player, getPrice("farming"), "farming", "Farming Bag");
        } else if (clicked.getType() == Material.DIAMOND_ORE) {
            handlePurchase(player, getPrice("ore"), "ore", "Ore Bag");
        } else if (clicked.getType() == Material.GUNPOWDER) {
            handlePurchase(player, getPrice("mob"), "mob", "Mob Drop Bag");
        } else if (clicked.getType() == Material.REDSTONE) {
            handlePurchase(player, getPrice("redstone"), "redstone", "Redstone Bag");
        } else if (clicked.getType() == Material.PRISMARINE_CRYSTALS) {
            handlePurchase(player, getPrice("ocean"), "ocean", "Ocean Bag");
        } else if (clicked.getType() == Material.DIAMOND_PICKAXE) {
            handlePurchase(player, getPrice("tools"), "tools", "Tools Bag");
        } else if (clicked.getType() == Material.DIAMOND_CHESTPLATE) {
            handlePurchase(player, getPrice("armor"), "armor", "Armor Bag");
        } else if (clicked.getType() == Material.NETHERRACK) {
            handlePurchase(player, getPrice("nether"), "nether", "Nether Bag");
        } else if (clicked.getType() == Material.ENCHANTED_BOOK) {
            handlePurchase(player, getPrice("enchant"), "enchant", "Enchant Bag");
        } else if (clicked.getType() == Material.WARD_ARMOR_TRIM_SMITHING_TEMPLATE) {
            handlePurchase(player, getPrice("trim"), "trim", "Trim Bag");
        } else if (clicked.getType() == Material.NETHER_STAR) {
            handlePurchase(player, getPrice("rare"), "rare", "Rare Bag");
        } else if (clicked.getType() == Material.MUSIC_DISC_PIGSTEP) {
            handlePurchase(player, getPrice("music"), "music", "Music Bag");
        } else if (clicked.getType() == Material.NETHERITE_SCRAP) {
            handlePurchase(player, getPrice("gamble"), "gamble", "Gamble Bag");
        } else if (clicked.getType() == Material.GOLD_BLOCK) {
            handlePurchase(player, getPrice("jackpot"), "jackpot", "Jackpot Bag");
        }
    }

    private int getPrice(String type) {
        // A missing key returns 0, so an unpriced bag is shown as $0 and passed to handlePurchase
        // with a cost of 0.
        return plugin.getConfig().getInt("prices." + type, 0);
    }

    private void handlePurchase(Player player, int cost, String type, String displayName) {
        // The removeBalance result gates everything below; on false, the inventory, the jackpot
        // and the open menu are left unchanged.
        if (plugin.getEconomyManager().removeBalance(player, cost)) {
            // A bag that doesn't fit in a full inventory is dropped at the player's feet.
            for (ItemStack item : player.getInventory().addItem(plugin.getGachaManager().createBag(type)).values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), item);
            }
            player.sendMessage("§a[Gacha] Purchased " + displayName + " for §e$" + cost);
            // ADD TO JACKPOT
            plugin.addJackpot(cost);
            plugin.updateScoreboard(player);
            // Closing comes last so the message and scoreboard update reach the player even when
            // the bag was dropped on the ground.
            player.closeInventory();
        } else {
            player.sendMessage("§c[Gacha] Not enough money! Need §e$" + cost);
        }
    }
}
