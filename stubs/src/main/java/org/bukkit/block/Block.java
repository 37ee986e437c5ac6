// Stand-in for the game server's API: one block of a world, holding its type id.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block
{
    private final Location location;
    /**
     * This starts at 0, so a block never set reads as AIR here rather than as the world's terrain.
     */
    private int typeId;

    public Block(Location location)
    {
        this.location = location;
    }

    public Location getLocation()
    {
        return location;
    }

    public int getTypeId()
    {
        return typeId;
    }

    public Material getType()
    {
        return Material.getMaterial(typeId);
    }

    public boolean setTypeId(int type)
    {
        typeId = type;
        return true;
    }

    public void setType(Material type)
    {
        typeId = type.getId();
    }

    @Override
    public String toString()
    {
        Material m = getType();
        return (m == null ? "id " + typeId : m.name()) + " at " + location;
    }
}
