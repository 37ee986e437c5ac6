// Stand-in for the game server's API: a world that keeps each block by its coordinates.
package org.bukkit;

import java.util.HashMap;

import org.bukkit.block.Block;

public class World
{
    private final String name;
    private final HashMap<Location, Block> blocks = new HashMap<Location, Block>();

    public World(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public Block getBlockAt(int x, int y, int z)
    {
        Location l = new Location(this, x, y, z);
        Block b = blocks.get(l);
        if (b == null)
        {
            b = new Block(l);
            blocks.put(l, b);
        }
        return b;
    }

    // There is no client, so sounds and effects are printed.
    public void playSound(Location location, Sound sound, float volume, float pitch)
    {
        System.out.println("[sound] " + sound + " at " + location);
    }

    public void playEffect(Location location, Effect effect, int data)
    {
        System.out.println("[effect] " + effect + " " + data + " at " + location);
    }
}
