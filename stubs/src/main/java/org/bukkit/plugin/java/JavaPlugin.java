// Stand-in for the game server's API: a plug-in loaded from a jar, with a data folder and a
// config.yml in it over the jar's own config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin
{
    private Server server;
    private File dataFolder;
    private FileConfiguration config;

    /** Called by the server when it loads the plug-in, before enabling it. */
    public final void initialize(Server server, File dataFolder)
    {
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public Server getServer()
    {
        return server;
    }

    public void onEnable()
    {
    }

    public void onDisable()
    {
    }

    public InputStream getResource(String filename)
    {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public FileConfiguration getConfig()
    {
        if (config == null)
        {
            config = new FileConfiguration();
            File file = new File(dataFolder, "config.yml");
            try (InputStream defaults = getResource("config.yml"))
            {
                if (defaults != null)
                {
                    config.setDefaults(defaults);
                }
                if (file.exists())
                {
                    try (InputStream in = new FileInputStream(file))
                    {
                        config.load(in);
                    }
                }
            } catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    /** Writes the jar's config.yml into the data folder when none is there. */
    public void saveDefaultConfig()
    {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists())
        {
            dataFolder.mkdirs();
            try (InputStream in = getResource("config.yml"))
            {
                Files.copy(in, file.toPath());
            } catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
    }
}
