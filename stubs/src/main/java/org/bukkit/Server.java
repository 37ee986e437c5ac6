// Stand-in for the game server's API: a server with no network, no client and no renderer. It holds
// the plug-ins' listeners and tasks, makes worlds and players, and does the server's part around
// the events it fires.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server
{
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<Player> players = new ArrayList<Player>();

    public Server()
    {
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager()
    {
        return pluginManager;
    }

    public BukkitScheduler getScheduler()
    {
        return scheduler;
    }

    public World createWorld(String name)
    {
        return new World(name);
    }

    public void unloadWorld(World world)
    {
        pluginManager.callEvent(new WorldUnloadEvent(world));
    }

    public Player addPlayer(String name, Location location)
    {
        Player player = new CraftPlayer(name, location);
        players.add(player);
        return player;
    }

    public int broadcastMessage(String message)
    {
        System.out.println("[broadcast] " + message);
        for (Player p : players)
        {
            p.sendMessage(message);
        }
        return players.size();
    }

    /**
     * A player breaks a block: the event is fired first, and only an uncancelled break turns the
     * block to air.
     */
    public BlockBreakEvent breakBlock(Player player, Block block)
    {
        BlockBreakEvent e = new BlockBreakEvent(block, player);
        pluginManager.callEvent(e);
        if (!e.isCancelled())
        {
            block.setType(Material.AIR);
        }
        return e;
    }

    /**
     * A player places a block: it is placed before the event is fired, and a cancelled place puts
     * back what was there.
     */
    public BlockPlaceEvent placeBlock(Player player, Block block, Material type)
    {
        int was = block.getTypeId();
        block.setType(type);
        BlockPlaceEvent e = new BlockPlaceEvent(block, player);
        pluginManager.callEvent(e);
        if (e.isCancelled())
        {
            block.setTypeId(was);
        }
        return e;
    }
}
