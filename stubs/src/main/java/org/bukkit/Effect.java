// Stand-in for the game server's API: the effects the plug-in plays.
package org.bukkit;

public enum Effect
{
    STEP_SOUND
}
