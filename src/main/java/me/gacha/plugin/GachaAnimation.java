/*
 * Runs a slot-machine style reveal in a three-row chest view. start opens the view, fills the top
 * and bottom rows with glass, builds a random ticker with the prize fixed at one position, and a
 * per-tick timer scrolls a nine-item window across the middle row, slowing near the end. When the
 * window stops, or the player leaves the view early, finish pays out once, guarded by the finished
 * flag: it credits cash stored in the item's data or hands over the item itself. It then recolours
 * the marker panes, spawns particles and closes the view 60 ticks later.
 */
package me.gacha.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

public class GachaAnimation {

    private final GachaPlugin plugin;
    private final Player player;
    private final Inventory inventory;
    /**
     * Pool for the filler entries of the ticker, drawn with repetition; it must be non-empty,
     * since random.nextInt(0) throws.
     */
    private final List<ItemStack> possibleItems;
    private final ItemStack winningItem;
    private final Random random = new Random();

    private boolean finished = false; // Flag to track if rewards were given

    public GachaAnimation(GachaPlugin plugin, Player player, String bagType, List<ItemStack> possibleItems,
            ItemStack winningItem) {
        this.plugin = plugin;
        this.player = player;
        this.possibleItems = possibleItems;
        this.winningItem = winningItem;
        // 27 slots form three rows of nine: glass rows at slots 0–8 and 18–26, and the scrolling
        // window at slots 9–17.
        this.inventory = Bukkit.createInventory(null, 27, Component.text("§0Opening: " + bagType));
    }

    public void start() {
        player.openInventory(inventory);
        setupStaticIcons();

        // GENERATE TICKER DATA
        List<ItemStack> ticker = new ArrayList<>();
        // Only indices 0 to 48 are ever shown, because the last window starts at stopIndex 40 and
        // spans nine entries; later entries only pad the list.
        for (int i = 0; i < 80; i++) {
            ticker.add(possibleItems.get(random.nextInt(possibleItems.size())));
        }

        // The prize sits four entries after the final window start, so it lands in slot 9 + 4 =
        // 13. That is the middle column, under the markers at slots 4 and 22.
        int winIndex = 44;
        int stopIndex = 40;

        ticker.set(winIndex, winningItem);

        // Runs every tick from the first tick, so ticks counts timer runs and drives the slowdown.
        new BukkitRunnable() {
            int index = 0;
            int ticks = 0;
            int delay = 1;
            int nextScroll = 0;

            @Override
            public void run() {
                // Safety check: If player closed inventory forcibly, cancel and give rewards
                // immediately
                if (!player.getOpenInventory().getTopInventory().equals(inventory)) {
                    if (!finished)
                        finish();
                    this.cancel();
                    return;
                }

                // A scroll happens only once ticks reaches nextScroll; other ticks just advance
                // the counter.
                if (ticks >= nextScroll) {
                    if (index <= stopIndex) {
                        for (int i = 0; i < 9; i++) {
                            inventory.setItem(9 + i, ticker.get(index + i));
                        }
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_XYLOPHONE, 0.5f, 1.2f);

                        // Delay in ticks until the next scroll, growing as index rises. Indices
                        // 0–19 cost 20 ticks, 20–29 cost 20, 30–34 cost 15, 35–37 cost 15 and
                        // 38–40 cost 24. The window therefore stops at index 40 after 94 timer
                        // runs, and finish runs on the tick after that last 8-tick wait.
                        if (index < 20)
                            delay = 1;
                        else if (index < 30)
                            delay = 2;
                        else if (index < 35)
                            delay = 3;
                        else if (index < 38)
                            delay = 5;
                        else
                            delay = 8;

                        nextScroll = ticks + delay;
                        index++;
                    } else {
                        // Reached once index passes stopIndex, leaving the window at
                        // ticker[40..48] with the prize in the centre.
                        finish();
                        this.cancel();
                    }
                }
                ticks++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * Paints only the two outer rows and leaves slots 9–17 untouched for the ticker; slots 4 and
     * 22 get the red marker that points at the centre column.
     */
    private void setupStaticIcons() {
        ItemStack glass = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = glass.getItemMeta();
        meta.displayName(Component.text(" "));
        glass.setItemMeta(meta);

        ItemStack redGlass = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta redMeta = redGlass.getItemMeta();
        redMeta.displayName(Component.text("▼ WINNER ▼", NamedTextColor.RED, TextDecoration.BOLD));
        redGlass.setItemMeta(redMeta);

        for (int i = 0; i < 27; i++) {
            if (i < 9 || i > 17) {
                if (i == 4 || i == 22)
                    inventory.setItem(i, redGlass);
                else
                    inventory.setItem(i, glass);
            }
        }
    }

    /**
     * Public so it can run both from the timer and from the early-close path; the flag makes every
     * call after the first do nothing.
     */
    public void finish() {
        if (finished)
            return; // Prevent double rewards
        finished = true;

        plugin.getGachaManager().unregisterAnimation(player.getUniqueId());

        NamespacedKey rarityKey = new NamespacedKey(plugin, "gacha_rarity");
        ItemMeta meta = winningItem.getItemMeta();
        GachaRarity rarity = GachaRarity.COMMON;

        // The rarity is read from an integer in the item's data and used as an index into the enum
        // constants, so it must hold a valid ordinal. Without that entry the prize counts as
        // COMMON.
        if (meta != null && meta.getPersistentDataContainer().has(rarityKey, PersistentDataType.INTEGER)) {
            int ordinal = meta.getPersistentDataContainer().get(rarityKey, PersistentDataType.INTEGER);
            rarity = GachaRarity.values()[ordinal];
        }

        player.playSound(player.getLocation(), rarity.getSound(), 1.0f, 1.0f);

        NamespacedKey cashKey = plugin.getGachaManager().getCashKey();
        // An item carrying a double under the manager's cash key is a money prize: the amount is
        // added to the balance and the item itself is never given.
        if (meta != null && meta.getPersistentDataContainer().has(cashKey, PersistentDataType.DOUBLE)) {
            double amount = meta.getPersistentDataContainer().get(cashKey, PersistentDataType.DOUBLE);
            plugin.getEconomyManager().addBalance(player, amount);

            // The jackpot case is told apart only by the display name, serialized to section-sign
            // text, containing "JACKPOT".
            String displayName = LegacyComponentSerializer.legacySection().serialize(meta.displayName());

            if (displayName.contains("JACKPOT")) {
                Bukkit.broadcast(Component.text("----------------------------------------", NamedTextColor.GOLD));
                Bukkit.broadcast(Component.text("📢 " + player.getName() + " HAS WON THE JACKPOT OF ",
                        NamedTextColor.YELLOW, TextDecoration.BOLD)
                        .append(Component.text("$" + String.format("%.2f", amount), NamedTextColor.GOLD,
                                TextDecoration.BOLD)));
                Bukkit.broadcast(Component.text("----------------------------------------", NamedTextColor.GOLD));
                plugin.setJackpot(1000.00); // Reset automatically upon win
            } else {
                player.sendMessage(Component.text("[Gacha] You won a cash prize of ", NamedTextColor.GREEN)
                        .append(Component.text("$" + String.format("%.2f", amount), NamedTextColor.YELLOW)));
            }
        } else {
            // ITEM WIN - Handle Full Inventory
            Map<Integer, ItemStack> leftovers = player.getInventory().addItem(winningItem);
            // addItem returns the stacks that did not fit, keyed by argument index; each is
            // dropped at the player's location so nothing is lost.
            if (!leftovers.isEmpty()) {
                for (ItemStack item : leftovers.values()) {
                    player.getWorld().dropItemNaturally(player.getLocation(), item);
                }
                player.sendMessage(Component.text("[Gacha] Your inventory was full! Item dropped at your feet.",
                        NamedTextColor.RED));
            }

            // Built from the material name, for example DIAMOND_SWORD becomes "diamond sword" and
            // then "Diamond sword" after capitalize.
            String rawItemName = winningItem.getType().name().replace("_", " ").toLowerCase();
            player.sendMessage(Component.text("[Gacha] Congratulation! You won: ", NamedTextColor.GREEN)
                    .append(Component.text(capitalize(rawItemName), rarity.getColor(), TextDecoration.BOLD)));
        }

        // Runs after both branches so the scoreboard reflects the new balance or inventory.
        plugin.updateScoreboard(player);

        // Keep inventory OPEN, just update the glass pane
        ItemStack rarityGlass = new ItemStack(rarity.getGlassMaterial());
        ItemMeta glassMeta = rarityGlass.getItemMeta();
        glassMeta.displayName(Component.text("▲ WINNER ▲", rarity.getColor(), TextDecoration.BOLD));
        rarityGlass.setItemMeta(glassMeta);

        // Replaces the red markers with panes in the rarity's colour and material while the view
        // stays open.
        inventory.setItem(4, rarityGlass);
        inventory.setItem(22, rarityGlass);

        // Particles
        int count = rarity.getParticleCount() * 5;
        player.spawnParticle(Particle.HAPPY_VILLAGER, player.getLocation().add(0, 1, 0), count, 0.5, 0.5, 0.5);
        // Compares ordinals, so every rarity declared at or after RARE also gets totem particles;
        // this relies on the enum's declaration order.
        if (rarity.ordinal() >= GachaRarity.RARE.ordinal()) {
            player.spawnParticle(Particle.TOTEM_OF_UNDYING, player.getLocation().add(0, 1, 0), count, 0.5, 0.5, 0.5);
        }
        if (rarity == GachaRarity.LEGENDARY) {
            player.spawnParticle(Particle.FIREWORK, player.getLocation().add(0, 1, 0), 50, 1, 1, 1);
        }

        // Delayed Close
        new BukkitRunnable() {
            @Override
            public void run() {
                // Closes only if this view is still on top, so an inventory the player opened in
                // the meantime is left alone.
                if (player.getOpenInventory().getTopInventory().equals(inventory)) {
                    player.closeInventory();
                }
            }
        }.runTaskLater(plugin, 60L);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Upper-cases the first character and lower-cases the rest; null and empty strings come back
     * unchanged.
     */
    private String capitalize(String str) {
        if (str == null || str.isEmpty())
            return str;
        return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
    }
}
