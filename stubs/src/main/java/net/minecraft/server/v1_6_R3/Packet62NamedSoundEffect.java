// Stand-in for the game server's internals: the packet that plays a named sound at a position.
package net.minecraft.server.v1_6_R3;

public class Packet62NamedSoundEffect
{
    public final String sound;
    private final double x;
    private final double y;
    private final double z;

    public Packet62NamedSoundEffect(String sound, double x, double y, double z, float volume, float pitch)
    {
        this.sound = sound;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString()
    {
        return sound + " at " + x + "," + y + "," + z;
    }
}
