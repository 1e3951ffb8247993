// Stand-in for Paper's API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.*;

/** A plug-in as its plugin.yml describes it, with its files under plugins/NAME. */
public abstract class JavaPlugin {
    private final Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
    private final String name = (String) description.get("name");
    private final File configFile = new File(Bukkit.root, "plugins/" + name + "/config.yml");
    private FileConfiguration config;

    public void onEnable() {}
    public void onDisable() {}

    public Logger getLogger() { return Logger.getLogger(name); }

    /** Copies the jar's config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        if (configFile.exists()) return;
        configFile.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        try {
            // A missing config.yml throws here, while Paper gives a configuration filled from the
            // jar's defaults.
            return config != null ? config : (config = new FileConfiguration(new Yaml().load(Files.readString(configFile.toPath()))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            // Write failures are thrown here, where Paper logs them.
            Files.writeString(configFile.toPath(), new Yaml(options).dump(getConfig().getValues()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The command that plugin.yml declares under this name, or null. */
    @SuppressWarnings("unchecked")
    public PluginCommand getCommand(String command) {
        Map<String, Object> commands = (Map<String, Object>) description.get("commands");
        if (commands == null || !commands.containsKey(command)) return null;
        return Bukkit.commands.computeIfAbsent(command, c -> new PluginCommand());
    }
}
