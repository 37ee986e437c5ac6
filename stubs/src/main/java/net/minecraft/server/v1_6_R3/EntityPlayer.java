// Stand-in for the game server's internals: a player entity and its connection.
package net.minecraft.server.v1_6_R3;

public class EntityPlayer
{
    public final PlayerConnection playerConnection = new PlayerConnection();
}
