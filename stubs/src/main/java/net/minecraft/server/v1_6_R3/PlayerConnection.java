// Stand-in for the game server's internals: a player's connection. There is no client, so each
// packet is recorded and printed.
package net.minecraft.server.v1_6_R3;

import java.util.ArrayList;
import java.util.List;

public class PlayerConnection
{
    private final List<Packet62NamedSoundEffect> sent = new ArrayList<Packet62NamedSoundEffect>();

    public void sendPacket(Packet62NamedSoundEffect packet)
    {
        sent.add(packet);
        System.out.println("[packet] " + packet);
    }

    public List<Packet62NamedSoundEffect> getSentPackets()
    {
        return sent;
    }
}
