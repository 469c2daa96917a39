// Stand-in for the Paper server: it loads the plugin that plugin.yml names, enables it, and then plays each line
// read from standard input as a player's or the console's action, printing what a player would see.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.yaml.snakeyaml.Yaml;

/** The server is also the console that sends commands typed without a player's name. */
public class StandInServer implements CommandSender {
    final PluginManager pluginManager = new PluginManager();
    final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final PrintStream out;
    private long ticks;
    private JavaPlugin plugin;

    private static final class Task {
        final BukkitRunnable runnable;
        final long period;
        long next;

        Task(BukkitRunnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    public StandInServer(PrintStream out) {
        this.out = out;
        Bukkit.server = this;
    }

    /** Usage: java -jar THIS_JAR PLUGIN_JAR; the plugin's data folder is plugins/NAME under the working folder. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        StandInServer server = new StandInServer(
                new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}), new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            try {
                if (!line.isBlank()) server.handle(line);
            } catch (RuntimeException e) {
                e.printStackTrace(server.out);
            }
        }
    }

    /** Reads plugin.yml through the loader, creates its main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name), (Map<String, Map<String, Object>>) description.get("commands"));
        plugin.onEnable();
        return plugin;
    }

    public void handle(String line) {
        String[] words = line.split(" ");
        if (line.startsWith("/")) {
            runCommand(this, line.substring(1));
            return;
        }
        Player player = players.get(words[1]);
        switch (words[0]) {
            case "join" -> {
                player = players.computeIfAbsent(words[1], Player::new);
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "tab" -> {
                String[] parts = line.substring(line.indexOf('/') + 1).split(" ", -1);
                Command command = plugin.getCommand(parts[0]);
                String[] args = parts.length > 1 ? Arrays.copyOfRange(parts, 1, parts.length) : new String[] {""};
                if (command != null) print(player.getName(), "tab: " + String.join(" ", command.tabComplete(player, parts[0], args)));
            }
            case "use" -> {
                ItemStack item = player.getInventory().getItem(Integer.parseInt(words[2]));
                PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item);
                pluginManager.callEvent(event);
                if (event.isCancelled()) out.println("(cancelled)");
            }
            case "click" -> {
                int slot = Integer.parseInt(words[2]);
                InventoryView view = player.getOpenInventory();
                Inventory top = view.getTopInventory();
                InventoryClickEvent event = slot < top.getSize() ? new InventoryClickEvent(view, top, slot)
                        : new InventoryClickEvent(view, player.getInventory(), slot - top.getSize());
                pluginManager.callEvent(event);
                if (event.isCancelled()) out.println("(cancelled)");
            }
            case "close" -> player.closeInventory();
            case "kill" -> pluginManager.callEvent(new EntityDeathEvent(new LivingEntity(EntityType.valueOf(words[2]), player)));
            case "mine" -> pluginManager.callEvent(new BlockBreakEvent(new Block(Material.valueOf(words[2])), player));
            case "wait" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) tick();
            }
            case "look" -> look(player);
            default -> runCommand(players.get(words[0]), line.substring(line.indexOf('/') + 1));
        }
    }

    private void runCommand(CommandSender sender, String text) {
        String[] parts = text.split(" ");
        Command command = plugin.getCommand(parts[0]);
        if (command == null) sender.sendMessage("Unknown command.");
        else command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Runs the tasks that are due at the next tick; a cancelled task is dropped without running. */
    public void tick() {
        ticks++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.next > ticks) continue;
            if (!task.runnable.isCancelled()) task.runnable.run();
            if (task.runnable.isCancelled() || task.period <= 0) tasks.remove(task);
            else task.next = ticks + task.period;
        }
    }

    public void schedule(BukkitRunnable runnable, long delay, long period) {
        tasks.add(new Task(runnable, ticks + Math.max(1, delay), period));
    }

    private void look(Player player) {
        ItemStack[] contents = player.getInventory().getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null) print(player.getName(), "slot " + slot + ": " + describe(contents[slot]));
        }
        InventoryView view = player.getOpenInventory();
        Inventory top = view.getTopInventory();
        if (top != player.getInventory()) {
            print(player.getName(), "window " + plain(view.title()));
            for (int slot = 0; slot < top.getSize(); slot++) {
                if (top.getItem(slot) != null) print(player.getName(), "window slot " + slot + ": " + describe(top.getItem(slot)));
            }
        }
        Objective sidebar = player.getScoreboard() == null ? null : player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null) return;
        for (Score score : sidebar.getScores()) {
            print(player.getName(), "sidebar " + plain(sidebar.displayName()) + ": " + plain(Component.text(score.getEntry())) + " " + score.getScore());
        }
    }

    private static String describe(ItemStack item) {
        StringBuilder text = new StringBuilder(item.getAmount() + " " + item.getType());
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.displayName() != null) text.append(" \"").append(plain(meta.displayName())).append('"');
        if (meta != null && meta.hasLore()) {
            for (Component line : meta.lore()) text.append(" | ").append(plain(line));
        }
        return text.toString();
    }

    /** Text without colour codes, including the section codes held inside plain text. */
    public static String plain(Component text) {
        return LegacyComponentSerializer.legacySection().serialize(text).replaceAll("§.", "");
    }

    public void print(String who, String text) {
        out.println("[" + who + "] " + text);
    }

    @Override
    public String getName() {
        // Paper's console sender is named CONSOLE; here it is console.
        return "console";
    }
}
