// Stand-in for the game server, in the example: loads a plug-in jar the way the server does, then
// has an op player break the ores named on the command line, advances time until the plug-in's
// tasks have run, and disables the plug-in. Usage: RunPlugin <plugin jar> <ORE>...
package example;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class RunPlugin
{
    public static void main(String[] args) throws Exception
    {
        File jar = new File(args[0]);
        Map<String, Object> description;
        try (JarFile j = new JarFile(jar); InputStream in = j.getInputStream(j.getEntry("plugin.yml")))
        {
            description = new Yaml().load(in);
        }
        URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, RunPlugin.class.getClassLoader());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Server server = new Server();
        plugin.initialize(server, new File("plugins", (String) description.get("name")));
        server.getPluginManager().enablePlugin(plugin);

        World world = server.createWorld("world");
        Player player = server.addPlayer("miner", new Location(world, 0, 64, 0));
        player.setOp(true);
        player.getInventory().setItem(0, new ItemStack(Material.IRON_PICKAXE, 1));
        List<Block> blocks = new ArrayList<Block>();
        for (int i = 1; i < args.length; i++)
        {
            Block b = world.getBlockAt(i, 60, 0);
            b.setType(Material.valueOf(args[i]));
            blocks.add(b);
            BlockBreakEvent e = server.breakBlock(player, b);
            System.out.println("broke " + args[i] + ": cancelled " + e.isCancelled() + ", experience to drop " + e.getExpToDrop());
        }
        System.out.println("blocks: " + blocks);
        System.out.println("messages: " + player.getMessages());
        List<ItemStack> items = new ArrayList<ItemStack>();
        for (ItemStack item : player.getInventory().getContents())
        {
            if (item != null)
            {
                items.add(item);
            }
        }
        System.out.println("inventory: " + items + ", experience " + player.getTotalExperience());

        String last = blocks.toString();
        for (int tick = 1; server.getScheduler().getPendingTaskCount() > 0; tick++)
        {
            // Unlike a running server, which ticks on its own about 20 times a second, time here
            // moves only when advance is called, so the plug-in's delayed tasks run only inside
            // this loop, and it stops once none are pending.
            server.getScheduler().advance(1);
            if (!blocks.toString().equals(last))
            {
                last = blocks.toString();
                System.out.println("tick " + tick + ": " + last);
            }
        }
        server.getPluginManager().disablePlugin(plugin);
    }
}
