// Stand-in for the game server's API: a plug-in that the server enables and disables.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin
{
    Server getServer();

    void onEnable();

    void onDisable();
}
