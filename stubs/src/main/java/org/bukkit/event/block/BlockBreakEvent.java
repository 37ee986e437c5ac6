// Stand-in for the game server's API: a player breaks a block, dropping the experience set here.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockBreakEvent extends BlockEvent
{
    private int exp;

    public BlockBreakEvent(Block block, Player player)
    {
        super(block, player);
    }

    public int getExpToDrop()
    {
        return exp;
    }

    public void setExpToDrop(int exp)
    {
        this.exp = exp;
    }
}
