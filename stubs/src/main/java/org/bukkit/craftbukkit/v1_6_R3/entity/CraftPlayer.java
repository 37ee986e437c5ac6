// Stand-in for the game server's API: the server's own player, whose handle holds the connection.
package org.bukkit.craftbukkit.v1_6_R3.entity;

import net.minecraft.server.v1_6_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class CraftPlayer extends Player
{
    private final EntityPlayer handle = new EntityPlayer();

    public CraftPlayer(String name, Location location)
    {
        super(name, location);
    }

    public EntityPlayer getHandle()
    {
        return handle;
    }
}
