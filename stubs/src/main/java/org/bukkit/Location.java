// Stand-in for the game server's API: a position in a world, equal to any other with the same world
// and coordinates.
package org.bukkit;

import java.util.Arrays;

import org.bukkit.block.Block;

public class Location
{
    /**
     * Yaw and pitch are not kept, so equality here rests on world and coordinates alone; Bukkit's
     * Location also compares yaw and pitch.
     */
    private final World world;
    private final double x;
    private final double y;
    private final double z;

    public Location(World world, double x, double y, double z)
    {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld()
    {
        return world;
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }

    public double getZ()
    {
        return z;
    }

    public Block getBlock()
    {
        return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Location))
        {
            return false;
        }
        Location l = (Location) o;
        return world == l.world && x == l.x && y == l.y && z == l.z;
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(new Object[] { world, x, y, z });
    }

    @Override
    public String toString()
    {
        return world.getName() + " " + x + "," + y + "," + z;
    }
}
