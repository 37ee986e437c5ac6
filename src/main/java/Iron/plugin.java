package Iron;

import org.bukkit.plugin.java.JavaPlugin;

public class plugin extends JavaPlugin
{
    @Override
    public void onEnable()
    {
        saveDefaultConfig();
        // The listener registers itself in its constructor, so exactly one is created.
        new BlockListener(this);
    }
}
