// Stand-in for the game server's API: what the plug-in manager fires at listeners.
package org.bukkit.event;

public abstract class Event
{
}
