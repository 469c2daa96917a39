package me.gacha.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.StandInServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test runs a fresh stand-in server that enables the plugin from its plugin.yml, and plays as a player. */
class GachaPluginTest {
    /**
     * JUnit gives each test a new empty folder, so config and balances never carry over between
     * tests, while start reuses it within a test.
     */
    @TempDir
    File plugins;
    /**
     * The servers print into this buffer; play resets it, while tests that call finish directly
     * read whatever has gathered since the last reset.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final List<String> logged = new ArrayList<>();
    /**
     * The enable test expects exactly one record on this logger, the startup message.
     */
    private final Logger logger = Logger.getLogger("GachaPlugin");
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            logged.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    private GachaPlugin plugin;

    @BeforeEach
    void enable() throws Exception {
        // The handler must be attached before start so the message logged while enabling is
        // caught.
        logger.addHandler(logHandler);
        plugin = start();
    }

    @AfterEach
    void stopLogging() {
        // Loggers are shared across the JVM, so without this each test's handler would stay
        // attached and keep collecting later tests' records.
        logger.removeHandler(logHandler);
    }

    /** Starts a new server on the same plugins folder, as a restart does. */
    private GachaPlugin start() throws Exception {
        // The constructor makes the new server the one Bukkit reaches statically, so after a
        // second start every Bukkit call goes to the restarted server.
        return (GachaPlugin) new StandInServer(new PrintStream(output, true, StandardCharsets.UTF_8))
                .load(getClass().getClassLoader(), plugins);
    }

    private Player join(String name) {
        play("join " + name);
        // The server keeps players in a map by name, so joining the same name again returns the
        // same Player object.
        return Bukkit.getPlayerExact(name);
    }

    /** Plays the lines and returns what they printed. */
    private String play(String... lines) {
        // Resetting first means the result holds only these lines' output.
        output.reset();
        for (String line : lines) Bukkit.getServer().handle(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    private double balance(Player player) {
        return plugin.getEconomyManager().getBalance(player.getUniqueId());
    }

    private int sidebar(Player player) {
        // Reads the score of the "§eMoney:" entry; the join test expects a balance of 12.75 to
        // show as 12.
        return player.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScore("§eMoney:").getScore();
    }

    private Inventory window(Player player) {
        return player.getOpenInventory().getTopInventory();
    }

    private static String lore(ItemStack item) {
        // Each lore line is reduced to plain text and the list is turned into one string, so
        // contains can find a phrase in any line.
        return item.getItemMeta().lore().stream().map(StandInServer::plain).toList().toString();
    }

    @Test
    void enableWritesTheDefaultConfigAndLogs() {
        assertTrue(new File(plugins, "GachaPlugin/config.yml").isFile());
        assertEquals(1000.0, plugin.getJackpot());
        // Comparing the whole list also proves nothing else was logged while enabling.
        assertEquals(List.of("GachaPlugin 1.21.11 has been enabled!"), logged);
    }

    @Test
    void joinShowsMoneyAndGivesTheCompassOnce() {
        Player ann = join("Ann");
        ItemStack compass = ann.getInventory().getItem(0);
        assertEquals(Material.COMPASS, compass.getType());
        assertTrue(compass.getItemMeta().getPersistentDataContainer().has(new NamespacedKey(plugin, "gacha_menu"), PersistentDataType.BYTE));
        assertEquals(0, sidebar(ann));

        plugin.getEconomyManager().addBalance(ann, 12.75);
        // The second join, now with a balance of 12.75, must refresh the sidebar to 12, and the
        // empty slot 1 shows no second compass was given.
        join("Ann");
        assertEquals(12, sidebar(ann));
        assertNull(ann.getInventory().getItem(1));
    }

    @Test
    void compassOpensTheShopWithPricesAndThePot() {
        Player ann = join("Ann");
        assertTrue(play("use Ann 0").contains("(cancelled)"));
        Inventory shop = window(ann);
        assertEquals("Gacha Shop", StandInServer.plain(ann.getOpenInventory().title()));
        assertEquals(45, shop.getSize());
        assertTrue(lore(shop.getItem(10)).contains("Cost: $50"));
        assertTrue(lore(shop.getItem(44)).contains("Current Pot: $1000"));
    }

    @Test
    void buyingTakesThePriceGivesTheBagAndGrowsTheJackpot() {
        Player ann = join("Ann");
        plugin.getEconomyManager().addBalance(ann, 60);
        // 60 - 50 leaves 10, and the pot grows by the full price, 1000 + 50 = 1050; the bag lands
        // in slot 1 next to the compass.
        assertTrue(play("use Ann 0", "click Ann 10").contains("Purchased Food Bag for $50"));
        assertEquals(10.0, balance(ann));
        assertEquals(10, sidebar(ann));
        assertEquals(1050.0, plugin.getJackpot());
        assertEquals("food", ann.getInventory().getItem(1).getItemMeta().getPersistentDataContainer()
                .get(new NamespacedKey(plugin, "gacha_bag"), PersistentDataType.STRING));
        // The open view's top inventory being the player's own means the shop was closed after the
        // purchase.
        assertSame(ann.getInventory(), window(ann));

        // 10 + 40 gives exactly the $50 price again.
        plugin.getEconomyManager().addBalance(ann, 40);
        // With the compass and bag in slots 0 and 1 and dirt in slots 2 to 35, there is no room,
        // so the second bag must be dropped at the player.
        for (int slot = 2; slot < 36; slot++) ann.getInventory().setItem(slot, new ItemStack(Material.DIRT));
        assertTrue(play("use Ann 0", "click Ann 10").contains("[Ann] dropped 1 "));
    }

    @Test
    void shopRefusesShortMoneyAndCancelsEveryClick() {
        Player ann = join("Ann");
        plugin.getEconomyManager().addBalance(ann, 60);
        // Slot 19 costs $150, more than the 60 held, so the refusal is sent and the click is still
        // cancelled, leaving balance and pot as they were.
        String printed = play("use Ann 0", "click Ann 19");
        assertTrue(printed.endsWith("Not enough money! Need $150\n(cancelled)\n"));
        assertEquals(60.0, balance(ann));
        assertEquals(1000.0, plugin.getJackpot());
        assertEquals(45, window(ann).getSize());
        assertTrue(play("click Ann 45").contains("(cancelled)"));
    }

    @Test
    void openingABagSpinsTheReelAndAwardsThePrize() {
        Player ann = join("Ann");
        ann.getInventory().setItem(1, plugin.getGachaManager().createBag("ore"));
        // Using the bag consumes it, and after 20 ticks the reel shows an item in its middle slot
        // 13.
        play("use Ann 1", "wait 20");
        Inventory reel = window(ann);
        assertNull(ann.getInventory().getItem(1));
        assertNotNull(reel.getItem(13));
        assertTrue(play("click Ann 13").contains("(cancelled)"));

        // After 80 more ticks the spin has ended.
        String printed = play("wait 80");
        ItemStack prize = ann.getInventory().getItem(1);
        // The prize given is the very object shown in slot 13.
        assertSame(prize, reel.getItem(13));
        // The stored rarity is an index into GachaRarity.values(), and it decides the glass in
        // slot 4, the sound, and the particle count times 5.
        GachaRarity rarity = GachaRarity.values()[prize.getItemMeta().getPersistentDataContainer()
                .get(new NamespacedKey(plugin, "gacha_rarity"), PersistentDataType.INTEGER)];
        assertEquals(rarity.getGlassMaterial(), reel.getItem(4).getType());
        assertTrue(printed.contains("[Ann] sound " + rarity.getSound() + "\n"));
        assertTrue(printed.contains("[Ann] particle HAPPY_VILLAGER " + rarity.getParticleCount() * 5));
        // The reel stays open when the prize is given and closes within the next 60 ticks.
        assertSame(reel, window(ann));
        play("wait 60");
        assertSame(ann.getInventory(), window(ann));
    }

    @Test
    void closingDuringTheSpinAwardsThePrizeOnce() {
        Player ann = join("Ann");
        ann.getInventory().setItem(1, plugin.getGachaManager().createBag("wood"));
        play("use Ann 1", "wait 10");
        // Closing after only 10 ticks awards the prize at once.
        assertTrue(play("close Ann").contains("You won"));
        assertNotNull(ann.getInventory().getItem(1));
        // A further 200 ticks print no second win and slot 2 stays empty, so the prize is given
        // only once.
        assertFalse(play("wait 200").contains("You won"));
        assertNull(ann.getInventory().getItem(2));
    }

    @Test
    void aFullInventoryDropsThePrize() {
        Player ann = join("Ann");
        // Slots 1 to 35 filled with dirt, plus the compass in slot 0, leave no room.
        for (int slot = 1; slot < 36; slot++) ann.getInventory().setItem(slot, new ItemStack(Material.DIRT));
        ItemStack prize = new ItemStack(Material.DIAMOND, 3);
        // Calling finish directly skips the spin; the drop line must carry the prize's count and
        // type.
        new GachaAnimation(plugin, ann, "ore", List.of(prize), prize).finish();
        assertTrue(output.toString(StandardCharsets.UTF_8).contains("[Ann] dropped 3 DIAMOND"));
    }

    /**
     * Builds a paper item carrying a money amount under the plugin's cash key, the form that
     * finish pays into the balance instead of giving as an item.
     */
    private ItemStack cashItem(double amount, String name) {
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(name));
        meta.getPersistentDataContainer().set(plugin.getGachaManager().getCashKey(), PersistentDataType.DOUBLE, amount);
        item.setItemMeta(meta);
        return item;
    }

    @Test
    void cashVouchersPayAndTheJackpotTicketBroadcastsAndResets() {
        Player ann = join("Ann");
        ItemStack voucher = cashItem(500.0, "§a§l$500 Cash Voucher");
        new GachaAnimation(plugin, ann, "jackpot", List.of(voucher), voucher).finish();
        assertEquals(500.0, balance(ann));
        // The voucher is paid out, not placed in slot 1.
        assertNull(ann.getInventory().getItem(1));

        // With the pot at 1234, the ticket pays 500 + 1234 = 1734, the broadcast shows $1234.00,
        // and the pot goes back to 1000.
        plugin.setJackpot(1234.0);
        output.reset();
        ItemStack ticket = cashItem(plugin.getJackpot(), "§6§lJACKPOT TICKET");
        new GachaAnimation(plugin, ann, "jackpot", List.of(ticket), ticket).finish();
        assertEquals(1734.0, balance(ann));
        assertTrue(output.toString(StandardCharsets.UTF_8).contains("[broadcast] 📢 Ann HAS WON THE JACKPOT OF $1234.00"));
        assertEquals(1000.0, plugin.getJackpot());
    }

    @Test
    void mobKillsPayByTier() {
        Player ann = join("Ann");
        // The four kills must add up to 63. The warden dies with a null second argument and no
        // player, so it must add nothing.
        play("kill Ann ZOMBIE", "kill Ann BLAZE", "kill Ann RAVAGER", "kill Ann PIG");
        Bukkit.getPluginManager().callEvent(new EntityDeathEvent(new LivingEntity(EntityType.WARDEN, null)));
        assertEquals(63.0, balance(ann));
        // The sidebar follows the balance after mob rewards.
        assertEquals(63, sidebar(ann));
    }

    @Test
    void miningPaysTheBlockRewardAsAWholeNumber() {
        Player ann = join("Ann");
        // Expected pay per block, including 0 for blocks that pay nothing.
        Map<Material, Double> rewards = Map.of(Material.DIAMOND_ORE, 50.0, Material.DEEPSLATE_IRON_ORE, 8.0,
                Material.GOLD_ORE, 15.0, Material.NETHER_GOLD_ORE, 3.0, Material.DIAMOND_BLOCK, 10.0,
                Material.OAK_LOG, 1.0, Material.STONE, 0.0, Material.GLOWSTONE, 0.0, Material.TORCH, 0.0);
        rewards.forEach((block, reward) -> {
            // Each block is checked by the difference it makes, so earlier pay does not matter,
            // and the block name labels a failure.
            double before = balance(ann);
            play("mine Ann " + block);
            assertEquals(reward, balance(ann) - before, block.name());
        });
    }

    @Test
    void jackpotCommandShowsThePot() {
        // A line that starts with / runs as the console.
        assertTrue(play("/jackpot").contains("[console] Current Jackpot: $1000.00"));
    }

    @Test
    void moneyCommandShowsABalance() {
        Player ann = join("Ann");
        plugin.getEconomyManager().addBalance(ann, 12.5);
        assertTrue(play("Ann /money").contains("[Ann] Ann's balance: $12.50"));
        // The console can ask for a named player's balance.
        assertTrue(play("/money Ann").contains("[console] Ann's balance: $12.50"));
        assertTrue(play("/money Bob").contains("Player Bob is not online."));
        assertTrue(play("/money").contains("The console must name a player"));
        // Tab completion of "a" finds Ann whatever the case.
        assertEquals("[Ann] tab: Ann\n", play("tab Ann /money a"));
    }

    @Test
    void gachaCommandOpensTheShopGivesTheCompassAndCompletes() {
        Player ann = join("Ann");
        play("Ann /gacha");
        assertEquals(45, window(ann).getSize());
        play("close Ann", "Ann /gacha compass");
        assertEquals(Material.COMPASS, ann.getInventory().getItem(1).getType());
        assertTrue(play("/gacha").contains("[console] Only players can use this command."));
        assertTrue(play("Ann /gacha spin").contains("[Ann] /gacha [menu|compass]"));
        assertEquals("[Ann] tab: compass\n", play("tab Ann /gacha c"));
    }

    @Test
    void moneyAndTheJackpotOutlastARestart() throws Exception {
        Player ann = join("Ann");
        // The two warden kills and the $50 bag leave a balance of 50, so together the kills paid
        // 100.
        play("kill Ann WARDEN", "kill Ann WARDEN", "use Ann 0", "click Ann 10");
        // A new server on the same folder must read back the pot of 1050 and the balance of 50
        // from the saved config.
        GachaPlugin restarted = start();
        assertEquals(1050.0, restarted.getJackpot());
        assertEquals(50.0, restarted.getEconomyManager().getBalance(ann.getUniqueId()));
    }
}
