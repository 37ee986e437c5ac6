// Stand-in for the game server's API: the static door to the one running server.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
    private static Server server;

    public static void setServer(Server s)
    {
        server = s;
    }

    public static BukkitScheduler getScheduler()
    {
        return server.getScheduler();
    }

    public static int broadcastMessage(String message)
    {
        return server.broadcastMessage(message);
    }
}
