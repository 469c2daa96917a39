/*
 * Builds gacha bag items and turns an opened bag into a random prize plus a spinning-reel
 * animation. createBag stores a type string on a bundle under bagKey. openBag later reads that
 * tag, takes one bag from the stack, rolls a winner through getWinner and a 40-item filler pool
 * through getPool, and passes both to a GachaAnimation that is registered for the player before it
 * starts. Each loot method rolls a material, a count and a rarity, then applyRarity or
 * createCashItem writes the name, lore and a persistent tag onto the result. The shared Random and
 * the per-player animation map are the only state kept between calls.
 */
package me.gacha.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class GachaManager {

    private final GachaPlugin plugin;
    /**
     * These keys are scoped to the plugin's namespace and their strings are written into item
     * data. Changing them would leave existing bags, rarity tags and vouchers unreadable by this
     * class.
     */
    private final NamespacedKey bagKey;
    private final NamespacedKey rarityKey;
    private final NamespacedKey cashKey;
    /**
     * A single generator is shared by every roll, so winners and reel filler draw from the same
     * sequence.
     */
    private final Random random = new Random();
    /**
     * Holds at most one animation per player. Registering again for the same UUID replaces the
     * earlier entry, and the entry stays until unregisterAnimation is called.
     */
    private final Map<UUID, GachaAnimation> activeAnimations = new HashMap<>();

    /**
     * The keys are created once here and reused for every item this manager writes or reads.
     */
    public GachaManager(GachaPlugin plugin) {
        this.plugin = plugin;
        this.bagKey = new NamespacedKey(plugin, "gacha_bag");
        this.rarityKey = new NamespacedKey(plugin, "gacha_rarity");
        this.cashKey = new NamespacedKey(plugin, "gacha_cash");
    }

    public void registerAnimation(UUID uuid, GachaAnimation anim) {
        activeAnimations.put(uuid, anim);
    }

    /**
     * Removing a UUID that has no entry does nothing.
     */
    public void unregisterAnimation(UUID uuid) {
        activeAnimations.remove(uuid);
    }

    /**
     * Returns null when the player has no registered animation.
     */
    public GachaAnimation getAnimation(UUID uuid) {
        return activeAnimations.get(uuid);
    }

    /**
     * Changes the given stack in place and returns it, so callers can wrap a new ItemStack in one
     * expression. The display name is rebuilt from the material. For example, CHERRY_LOG becomes
     * "cherry log" and then "Cherry log", because capitalize raises only the first letter.
     */
    private ItemStack applyRarity(ItemStack item, GachaRarity rarity) {
        org.bukkit.inventory.meta.ItemMeta meta = item.getItemMeta();
        // Items without meta are returned untouched, with no name, lore or rarity tag.
        if (meta == null) return item;

        String rawName = item.getType().name().replace("_", " ").toLowerCase();
        Component nameComp = Component.text(capitalize(rawName), rarity.getColor(), TextDecoration.BOLD);

        meta.displayName(nameComp);
        // Existing lore is kept and the rarity line is added after it.
        List<Component> lore = meta.hasLore() ? meta.lore() : new ArrayList<>();
        lore.add(Component.text("Rarity: ", NamedTextColor.GRAY).append(Component.text(rarity.getName(), rarity.getColor(), TextDecoration.BOLD)));
        meta.lore(lore);

        // The rarity is stored as its enum ordinal, so reordering the GachaRarity constants would
        // change what items already handed out read back.
        meta.getPersistentDataContainer().set(rarityKey, PersistentDataType.INTEGER, rarity.ordinal());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns null or empty input unchanged; otherwise it uppercases only the first character.
     */
    private String capitalize(String str) {
        if (str == null || str.isEmpty())
            return str;
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Only the listed type strings get a custom name, color and material. Any other value keeps
     * the gray BUNDLE "Gacha Bag" defaults but is still stored as the type, and opening such a bag
     * falls through to getWinner's dirt fallback. type must be non-null because equals is called
     * on it.
     */
    public ItemStack createBag(String type) {
        org.bukkit.Material mat = org.bukkit.Material.BUNDLE;
        String name = "Gacha Bag";
        NamedTextColor color = NamedTextColor.GRAY;

        if (type.equals("wood")) {
            name = "Wood Gacha Bag";
            color = NamedTextColor.DARK_GREEN;
            mat = org.bukkit.Material.BROWN_BUNDLE;
        } else if (type.equals("food")) {
            name = "Food Gacha Bag";
            color = NamedTextColor.GREEN;
            mat = org.bukkit.Material.LIME_BUNDLE;
        } else if (type.equals("tools")) {
            name = "Tools Gacha Bag";
            color = NamedTextColor.AQUA;
            mat = org.bukkit.Material.CYAN_BUNDLE;
        } else if (type.equals("ore")) {
            name = "Ore Gacha Bag";
            color = NamedTextColor.YELLOW;
            mat = org.bukkit.Material.YELLOW_BUNDLE;
        } else if (type.equals("armor")) {
            name = "Armor Gacha Bag";
            color = NamedTextColor.LIGHT_PURPLE;
            mat = org.bukkit.Material.WHITE_BUNDLE;
        } else if (type.equals("rare")) {
            name = "Rare Gacha Bag";
            color = NamedTextColor.DARK_PURPLE;
            mat = org.bukkit.Material.PURPLE_BUNDLE;
        } else if (type.equals("farming")) {
            name = "Farming Gacha Bag";
            color = NamedTextColor.GOLD;
            mat = org.bukkit.Material.ORANGE_BUNDLE;
        } else if (type.equals("gamble")) {
            name = "Gamble Gacha Bag";
            color = NamedTextColor.RED;
            mat = org.bukkit.Material.BLACK_BUNDLE;
        } else if (type.equals("redstone")) {
            name = "Redstone Gacha Bag";
            color = NamedTextColor.DARK_RED;
            mat = org.bukkit.Material.RED_BUNDLE;
        } else if (type.equals("nature")) {
            name = "Nature Gacha Bag";
            color = NamedTextColor.DARK_GREEN;
            mat = org.bukkit.Material.GREEN_BUNDLE;
        } else if (type.equals("mob")) {
            name = "Mob Drop Gacha Bag";
            color = NamedTextColor.GRAY;
            mat = org.bukkit.Material.GRAY_BUNDLE;
        } else if (type.equals("enchant")) {
            name = "Enchant Gacha Bag";
            color = NamedTextColor.LIGHT_PURPLE;
            mat = org.bukkit.Material.MAGENTA_BUNDLE;
        } else if (type.equals("ocean")) {
            name = "Ocean Gacha Bag";
            color = NamedTextColor.AQUA;
            mat = org.bukkit.Material.LIGHT_BLUE_BUNDLE;
        } else if (type.equals("music")) {
            name = "Music Gacha Bag";
            color = NamedTextColor.BLUE;
            mat = org.bukkit.Material.BLUE_BUNDLE;
        } else if (type.equals("nether")) {
            name = "Nether Gacha Bag";
            color = NamedTextColor.RED;
            mat = org.bukkit.Material.RED_BUNDLE;
        } else if (type.equals("trim")) {
            name = "Armor Trim Bag";
            color = NamedTextColor.WHITE;
            mat = org.bukkit.Material.WHITE_BUNDLE;
        } else if (type.equals("jackpot")) {
            name = "Jackpot Gacha Bag";
            color = NamedTextColor.GOLD;
            mat = org.bukkit.Material.BROWN_BUNDLE;
        }

        ItemStack bag = new ItemStack(mat);
        org.bukkit.inventory.meta.ItemMeta meta = bag.getItemMeta();

        meta.displayName(Component.text(name, color, TextDecoration.BOLD));
        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("Right-click to open!", NamedTextColor.GRAY));
        meta.lore(lore);

        // openBag reads this string back; the material and name play no part in choosing loot.
        // That matters because several types share a bundle color: redstone and nether both use
        // RED_BUNDLE, and wood and jackpot both use BROWN_BUNDLE.
        meta.getPersistentDataContainer().set(bagKey, PersistentDataType.STRING, type);
        bag.setItemMeta(meta);

        return bag;
    }

    /**
     * Returns early for items without meta or without the bag tag, so only tagged bags are ever
     * used up.
     */
    public void openBag(Player player, ItemStack item) {
        org.bukkit.inventory.meta.ItemMeta meta = item.getItemMeta();
        if (meta == null)
            return;

        String type = meta.getPersistentDataContainer().get(bagKey, PersistentDataType.STRING);
        if (type == null)
            return;

        // One bag is taken before rolling. A stack of 1 drops to 0, which Bukkit treats as an
        // empty slot.
        item.setAmount(item.getAmount() - 1);

        // The winner is rolled separately from the pool, so it need not match any filler entry;
        // the animation receives both.
        ItemStack winningItem = getWinner(type);
        List<ItemStack> pool = getPool(type);

        GachaAnimation anim = new GachaAnimation(plugin, player, type, pool, winningItem);
        // Registered through the plugin's manager before start(), so the animation can be found by
        // player UUID from the moment it begins.
        plugin.getGachaManager().registerAnimation(player.getUniqueId(), anim);
        anim.start();
    }

    /**
     * Dispatches on the exact type string. Unknown types get one plain dirt block with no rarity
     * name, lore or tag.
     */
    private ItemStack getWinner(String type) {
        if (type.equals("wood"))
            return getWoodLoot();
        if (type.equals("food"))
            return getFoodLoot();
        if (type.equals("tools"))
            return getToolsLoot();
        if (type.equals("ore"))
            return getOreLoot();
        if (type.equals("armor"))
            return getArmorLoot();
        if (type.equals("rare"))
            return getRareLoot();
        if (type.equals("farming"))
            return getFarmingLoot();
        if (type.equals("gamble"))
            return getGambleLoot();
        if (type.equals("redstone"))
            return getRedstoneLoot();
        if (type.equals("nature"))
            return getNatureLoot();
        if (type.equals("mob"))
            return getMobLoot();
        if (type.equals("enchant"))
            return getEnchantLoot();
        if (type.equals("ocean"))
            return getOceanLoot();
        if (type.equals("music"))
            return getMusicLoot();
        if (type.equals("nether"))
            return getNetherLoot();
        if (type.equals("trim"))
            return getTrimLoot();
        if (type.equals("jackpot"))
            return getJackpotLoot();

        return new ItemStack(org.bukkit.Material.DIRT);
    }

    /**
     * Each of the 40 entries is an independent roll through the same loot method as the winner, so
     * the reel shows a spread that follows that bag's odds. For jackpot bags, every roll also
     * reads the current jackpot value.
     */
    private List<ItemStack> getPool(String type) {
        List<ItemStack> pool = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            pool.add(getWinner(type)); // Filler for the spinning reel
        }
        return pool;
    }

    private ItemStack getWoodLoot() {
        org.bukkit.Material[] logs = {
                org.bukkit.Material.OAK_LOG, org.bukkit.Material.BIRCH_LOG,
                org.bukkit.Material.SPRUCE_LOG, org.bukkit.Material.DARK_OAK_LOG,
                org.bukkit.Material.CHERRY_LOG, org.bukkit.Material.MANGROVE_LOG
        };
        // The count is 16 + nextInt(17), so 16 to 32 logs. Every log is UNCOMMON whatever its
        // species.
        return applyRarity(new ItemStack(logs[random.nextInt(logs.length)], 16 + random.nextInt(17)), GachaRarity.UNCOMMON);
    }

    private ItemStack getFoodLoot() {
        org.bukkit.Material[] foods = {
                org.bukkit.Material.COOKED_BEEF, org.bukkit.Material.COOKED_CHICKEN,
                org.bukkit.Material.GOLDEN_CARROT, org.bukkit.Material.BREAD
        };
        GachaRarity rarity = GachaRarity.COMMON;
        org.bukkit.Material selected = foods[random.nextInt(foods.length)];
        if (selected == org.bukkit.Material.GOLDEN_CARROT) rarity = GachaRarity.UNCOMMON;
        // The count ranges from 8 to 32. Golden carrots come up one time in four and are the only
        // UNCOMMON food.
        return applyRarity(new ItemStack(selected, 8 + random.nextInt(25)), rarity);
    }

    private ItemStack getToolsLoot() {
        org.bukkit.Material[] tools;
        GachaRarity rarity;
        // This roll picks the tier: below 0.1 (10%) gives diamond at EPIC, otherwise iron at
        // UNCOMMON. A second roll then picks one of the five tools, always as a single item.
        double tierRoll = random.nextDouble();
        if (tierRoll < 0.1) {
            tools = new org.bukkit.Material[] {
                    org.bukkit.Material.DIAMOND_SWORD, org.bukkit.Material.DIAMOND_PICKAXE, org.bukkit.Material.DIAMOND_AXE,
                    org.bukkit.Material.DIAMOND_SHOVEL, org.bukkit.Material.DIAMOND_HOE
            };
            rarity = GachaRarity.EPIC;
        } else {
            tools = new org.bukkit.Material[] {
                    org.bukkit.Material.IRON_SWORD, org.bukkit.Material.IRON_PICKAXE, org.bukkit.Material.IRON_AXE,
                    org.bukkit.Material.IRON_SHOVEL, org.bukkit.Material.IRON_HOE
            };
            rarity = GachaRarity.UNCOMMON;
        }
        return applyRarity(new ItemStack(tools[random.nextInt(tools.length)]), rarity);
    }

    private ItemStack getOreLoot() {
        // Cumulative thresholds: 10% diamonds (1-4), 20% gold ingots (4-15), 30% iron ingots
        // (8-31), 40% coal (16-63). For example, a roll of 0.25 fails the 0.10 check, passes the
        // 0.30 check and returns gold.
        double rolled = random.nextDouble();
        if (rolled < 0.10)
            return applyRarity(new ItemStack(org.bukkit.Material.DIAMOND, 1 + random.nextInt(4)), GachaRarity.EPIC);
        if (rolled < 0.30)
            return applyRarity(new ItemStack(org.bukkit.Material.GOLD_INGOT, 4 + random.nextInt(12)), GachaRarity.RARE);
        if (rolled < 0.60)
            return applyRarity(new ItemStack(org.bukkit.Material.IRON_INGOT, 8 + random.nextInt(24)), GachaRarity.UNCOMMON);
        return applyRarity(new ItemStack(org.bukkit.Material.COAL, 16 + random.nextInt(48)), GachaRarity.COMMON);
    }

    private ItemStack getArmorLoot() {
        double rolled = random.nextDouble();
        org.bukkit.Material piece;
        GachaRarity rarity;

        // Netherite below 0.03 (3%), diamond from 0.03 to 0.15 (12%), and iron for the remaining
        // 85%. The piece within a tier is then drawn evenly from four slots.
        if (rolled < 0.03) {
            org.bukkit.Material[] neth = {
                    org.bukkit.Material.NETHERITE_HELMET, org.bukkit.Material.NETHERITE_CHESTPLATE,
                    org.bukkit.Material.NETHERITE_LEGGINGS, org.bukkit.Material.NETHERITE_BOOTS
            };
            piece = neth[random.nextInt(neth.length)];
            rarity = GachaRarity.LEGENDARY;
        } else if (rolled < 0.15) {
            org.bukkit.Material[] diam = {
                    org.bukkit.Material.DIAMOND_HELMET, org.bukkit.Material.DIAMOND_CHESTPLATE,
                    org.bukkit.Material.DIAMOND_LEGGINGS, org.bukkit.Material.DIAMOND_BOOTS
            };
            piece = diam[random.nextInt(diam.length)];
            rarity = GachaRarity.EPIC;
        } else {
            org.bukkit.Material[] iron = {
                    org.bukkit.Material.IRON_HELMET, org.bukkit.Material.IRON_CHESTPLATE,
                    org.bukkit.Material.IRON_LEGGINGS, org.bukkit.Material.IRON_BOOTS
            };
            piece = iron[random.nextInt(iron.length)];
            rarity = GachaRarity.UNCOMMON;
        }
        return applyRarity(new ItemStack(piece), rarity);
    }

    private ItemStack getRareLoot() {
        // Shares: elytra 1%, nether star 5%, netherite scrap 9%, shulker shells 25%, ender pearls
        // 60%. Both of the first two are LEGENDARY.
        double rolled = random.nextDouble();
        if (rolled < 0.01)
            return applyRarity(new ItemStack(org.bukkit.Material.ELYTRA), GachaRarity.LEGENDARY);
        if (rolled < 0.06)
            return applyRarity(new ItemStack(org.bukkit.Material.NETHER_STAR), GachaRarity.LEGENDARY);
        if (rolled < 0.15)
            return applyRarity(new ItemStack(org.bukkit.Material.NETHERITE_SCRAP, 2), GachaRarity.EPIC);
        if (rolled < 0.40)
            return applyRarity(new ItemStack(org.bukkit.Material.SHULKER_SHELL, 2), GachaRarity.EPIC);
        return applyRarity(new ItemStack(org.bukkit.Material.ENDER_PEARL, 16), GachaRarity.RARE);
    }

    private ItemStack getNetherLoot() {
        // Gilded blackstone 10%, glowstone 20%, magma blocks 30%, netherrack 40%.
        double rolled = random.nextDouble();
        if (rolled < 0.1) return applyRarity(new ItemStack(org.bukkit.Material.GILDED_BLACKSTONE, 16), GachaRarity.RARE);
        if (rolled < 0.3) return applyRarity(new ItemStack(org.bukkit.Material.GLOWSTONE, 32), GachaRarity.UNCOMMON);
        if (rolled < 0.6) return applyRarity(new ItemStack(org.bukkit.Material.MAGMA_BLOCK, 32), GachaRarity.UNCOMMON);
        return applyRarity(new ItemStack(org.bukkit.Material.NETHERRACK, 64), GachaRarity.COMMON);
    }

    private ItemStack getTrimLoot() {
        org.bukkit.Material[] trims = {
                org.bukkit.Material.COAST_ARMOR_TRIM_SMITHING_TEMPLATE, org.bukkit.Material.DUNE_ARMOR_TRIM_SMITHING_TEMPLATE,
                org.bukkit.Material.EYE_ARMOR_TRIM_SMITHING_TEMPLATE, org.bukkit.Material.HOST_ARMOR_TRIM_SMITHING_TEMPLATE,
                org.bukkit.Material.RAISER_ARMOR_TRIM_SMITHING_TEMPLATE, org.bukkit.Material.RIB_ARMOR_TRIM_SMITHING_TEMPLATE,
                org.bukkit.Material.SENTRY_ARMOR_TRIM_SMITHING_TEMPLATE, org.bukkit.Material.SHAPER_ARMOR_TRIM_SMITHING_TEMPLATE,
                org.bukkit.Material.SILENCE_ARMOR_TRIM_SMITHING_TEMPLATE, org.bukkit.Material.SNOUT_ARMOR_TRIM_SMITHING_TEMPLATE,
                org.bukkit.Material.SPIRE_ARMOR_TRIM_SMITHING_TEMPLATE, org.bukkit.Material.TIDE_ARMOR_TRIM_SMITHING_TEMPLATE,
                org.bukkit.Material.VEX_ARMOR_TRIM_SMITHING_TEMPLATE, org.bukkit.Material.WARD_ARMOR_TRIM_SMITHING_TEMPLATE,
                org.bukkit.Material.WAYFINDER_ARMOR_TRIM_SMITHING_TEMPLATE, org.bukkit.Material.WILD_ARMOR_TRIM_SMITHING_TEMPLATE,
                org.bukkit.Material.BOLT_ARMOR_TRIM_SMITHING_TEMPLATE, org.bukkit.Material.FLOW_ARMOR_TRIM_SMITHING_TEMPLATE
        };
        // Eighteen templates are drawn evenly. Only SILENCE is raised to LEGENDARY, so a LEGENDARY
        // trim comes up one time in 18.
        org.bukkit.Material selected = trims[random.nextInt(trims.length)];
        GachaRarity rarity = GachaRarity.RARE;
        if (selected == org.bukkit.Material.SILENCE_ARMOR_TRIM_SMITHING_TEMPLATE) rarity = GachaRarity.LEGENDARY;
        return applyRarity(new ItemStack(selected), rarity);
    }

    private ItemStack getFarmingLoot() {
        // Soul sand 10%, gravel 40%, sand 50%.
        double rolled = random.nextDouble();
        if (rolled < 0.1)
            return applyRarity(new ItemStack(org.bukkit.Material.SOUL_SAND, 16), GachaRarity.RARE);
        if (rolled < 0.5)
            return applyRarity(new ItemStack(org.bukkit.Material.GRAVEL, 32), GachaRarity.UNCOMMON);
        return applyRarity(new ItemStack(org.bukkit.Material.SAND, 32), GachaRarity.COMMON);
    }

    private ItemStack getGambleLoot() {
        // All or nothing: a 5% chance of 64 diamonds, otherwise 64 dirt.
        double rolled = random.nextDouble();
        if (rolled < 0.05)
            return applyRarity(new ItemStack(org.bukkit.Material.DIAMOND, 64), GachaRarity.LEGENDARY);
        return applyRarity(new ItemStack(org.bukkit.Material.DIRT, 64), GachaRarity.COMMON);
    }

    private ItemStack getRedstoneLoot() {
        // Observers 5%, pistons 10%, repeaters 25%, redstone dust 60%.
        double rolled = random.nextDouble();
        if (rolled < 0.05)
            return applyRarity(new ItemStack(org.bukkit.Material.OBSERVER, 2), GachaRarity.RARE);
        if (rolled < 0.15)
            return applyRarity(new ItemStack(org.bukkit.Material.PISTON, 4), GachaRarity.RARE);
        if (rolled < 0.40)
            return applyRarity(new ItemStack(org.bukkit.Material.REPEATER, 8), GachaRarity.UNCOMMON);
        return applyRarity(new ItemStack(org.bukkit.Material.REDSTONE, 64), GachaRarity.UNCOMMON);
    }

    private ItemStack getNatureLoot() {
        // Spore blossom 5%, moss blocks 15%, cherry saplings 30%, oak saplings 50%.
        double rolled = random.nextDouble();
        if (rolled < 0.05)
            return applyRarity(new ItemStack(org.bukkit.Material.SPORE_BLOSSOM, 1), GachaRarity.RARE);
        if (rolled < 0.20)
            return applyRarity(new ItemStack(org.bukkit.Material.MOSS_BLOCK, 16), GachaRarity.UNCOMMON);
        if (rolled < 0.50)
            return applyRarity(new ItemStack(org.bukkit.Material.CHERRY_SAPLING, 4), GachaRarity.UNCOMMON);
        return applyRarity(new ItemStack(org.bukkit.Material.OAK_SAPLING, 8), GachaRarity.COMMON);
    }

    private ItemStack getMobLoot() {
        // Ender pearls 10%, slime balls 20%, gunpowder 30%, bones 40%.
        double rolled = random.nextDouble();
        if (rolled < 0.10)
            return applyRarity(new ItemStack(org.bukkit.Material.ENDER_PEARL, 4), GachaRarity.RARE);
        if (rolled < 0.30)
            return applyRarity(new ItemStack(org.bukkit.Material.SLIME_BALL, 12), GachaRarity.RARE);
        if (rolled < 0.60)
            return applyRarity(new ItemStack(org.bukkit.Material.GUNPOWDER, 24), GachaRarity.UNCOMMON);
        return applyRarity(new ItemStack(org.bukkit.Material.BONE, 32), GachaRarity.COMMON);
    }

    private ItemStack getEnchantLoot() {
        // Enchanted book 5%, bookshelves 30%, lapis 65%. The book also goes through applyRarity,
        // so it is renamed "Enchanted book" and gains the EPIC lore line on top of its stored
        // enchantment.
        double rolled = random.nextDouble();
        if (rolled < 0.05)
            return applyRarity(getRandomEnchantedBook(), GachaRarity.EPIC);
        if (rolled < 0.35)
            return applyRarity(new ItemStack(org.bukkit.Material.BOOKSHELF, 8), GachaRarity.RARE);
        return applyRarity(new ItemStack(org.bukkit.Material.LAPIS_LAZULI, 32), GachaRarity.RARE);
    }

    /**
     * Draws evenly from every registered enchantment, then picks a level from 1 to that
     * enchantment's maximum. With a maximum of 5, nextInt(5) gives 0-4 and the +1 maps that to
     * 1-5. The true flag lets addStoredEnchant skip level restriction checks.
     */
    private ItemStack getRandomEnchantedBook() {
        ItemStack book = new ItemStack(org.bukkit.Material.ENCHANTED_BOOK);
        org.bukkit.inventory.meta.EnchantmentStorageMeta meta = (org.bukkit.inventory.meta.EnchantmentStorageMeta) book
                .getItemMeta();
        org.bukkit.enchantments.Enchantment[] ench = org.bukkit.enchantments.Enchantment.values();
        org.bukkit.enchantments.Enchantment chosen = ench[random.nextInt(ench.length)];
        int level = random.nextInt(chosen.getMaxLevel()) + 1;
        meta.addStoredEnchant(chosen, level, true);
        book.setItemMeta(meta);
        return book;
    }

    private ItemStack getOceanLoot() {
        // Heart of the sea 1%, sea lanterns 19%, prismarine crystals 30%, prismarine shards 50%.
        double rolled = random.nextDouble();
        if (rolled < 0.01)
            return applyRarity(new ItemStack(org.bukkit.Material.HEART_OF_THE_SEA), GachaRarity.EPIC);
        if (rolled < 0.20)
            return applyRarity(new ItemStack(org.bukkit.Material.SEA_LANTERN, 8), GachaRarity.RARE);
        if (rolled < 0.50)
            return applyRarity(new ItemStack(org.bukkit.Material.PRISMARINE_CRYSTALS, 16), GachaRarity.UNCOMMON);
        return applyRarity(new ItemStack(org.bukkit.Material.PRISMARINE_SHARD, 16), GachaRarity.COMMON);
    }

    private ItemStack getMusicLoot() {
        org.bukkit.Material[] discs = {
                org.bukkit.Material.MUSIC_DISC_5, org.bukkit.Material.MUSIC_DISC_PIGSTEP,
                org.bukkit.Material.MUSIC_DISC_OTHERSIDE, org.bukkit.Material.MUSIC_DISC_13,
                org.bukkit.Material.MUSIC_DISC_CAT
        };
        // Five discs are drawn evenly. PIGSTEP and disc 5 are LEGENDARY, so two picks in five are
        // LEGENDARY and the rest are EPIC.
        org.bukkit.Material selected = discs[random.nextInt(discs.length)];
        GachaRarity rarity = GachaRarity.EPIC;
        if (selected == org.bukkit.Material.MUSIC_DISC_PIGSTEP || selected == org.bukkit.Material.MUSIC_DISC_5) {
            rarity = GachaRarity.LEGENDARY;
        }
        return applyRarity(new ItemStack(selected), rarity);
    }

    private ItemStack getJackpotLoot() {
        // Cumulative bands: jackpot ticket below 0.005 (0.5%), $7777 up to 0.025 (2%), $2222 up to
        // 0.08 (5.5%), $500 up to 0.30 (22%), and a single gold nugget for the remaining 70%.
        double rolled = random.nextDouble();

        if (rolled < 0.005) {
            // The ticket carries whatever plugin.getJackpot() returns at the moment of the roll.
            return createCashItem(plugin.getJackpot(), "§6§lJACKPOT TICKET", GachaRarity.LEGENDARY);
        }
        if (rolled < 0.025) {
            return createCashItem(7777.0, "§e§l$7777 Cash Voucher", GachaRarity.LEGENDARY);
        }
        if (rolled < 0.08) {
            return createCashItem(2222.0, "§b§l$2222 Cash Voucher", GachaRarity.EPIC);
        }
        if (rolled < 0.30) {
            return createCashItem(500.0, "§a§l$500 Cash Voucher", GachaRarity.RARE);
        }

        return applyRarity(new ItemStack(org.bukkit.Material.GOLD_NUGGET), GachaRarity.COMMON);
    }

    /**
     * Builds a paper voucher whose value lives in the cashKey tag as a double. Unlike applyRarity,
     * it sets no rarityKey, so the rarity appears only in the lore. The name string is used as
     * given, and the Value line prints the double as it is, so 500.0 shows as "$500.0".
     */
    private ItemStack createCashItem(double amount, String name, GachaRarity rarity) {
        ItemStack item = new ItemStack(org.bukkit.Material.PAPER);
        org.bukkit.inventory.meta.ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(name));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("Rarity: ", NamedTextColor.GRAY).append(Component.text(rarity.getName(), rarity.getColor(), TextDecoration.BOLD)));
        lore.add(Component.text("Value: ", NamedTextColor.GRAY).append(Component.text("$" + amount, NamedTextColor.YELLOW)));
        meta.lore(lore);

        meta.getPersistentDataContainer().set(cashKey, PersistentDataType.DOUBLE, amount);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Exposes the voucher tag key so other code can read the stored amount back from a cash item.
     */
    public NamespacedKey getCashKey() {
        return cashKey;
    }
}
