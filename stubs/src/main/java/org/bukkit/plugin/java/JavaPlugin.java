// Stand-in for the Paper server API: a plugin's main class, with its name, data folder, config and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin implements CommandExecutor {
    private final Map<String, Command> commands = new HashMap<>();
    private String name;
    private File configFile;
    private FileConfiguration config;

    /** Called by the server before onEnable, from plugin.yml; the plugin runs its own commands until set otherwise. */
    public void init(String name, File dataFolder, Map<String, Map<String, Object>> commandDescriptions) {
        this.name = name;
        this.configFile = new File(dataFolder, "config.yml");
        commandDescriptions.forEach((command, description) ->
                commands.put(command, new Command(command, String.valueOf(description.get("usage")), this)));
    }

    public void onEnable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public String getName() {
        return name;
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    /** Copies the jar's config.yml into the data folder only when none is there. */
    public void saveDefaultConfig() {
        if (configFile.exists()) return;
        configFile.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            // A jar without config.yml fails with a null stream here; Bukkit throws
            // IllegalArgumentException.
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) config = new FileConfiguration(configFile);
        return config;
    }

    public void saveConfig() {
        getConfig().save(configFile);
    }
}
