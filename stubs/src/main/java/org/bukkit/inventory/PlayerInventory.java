// Stand-in for the game server's API: a player's 36 slots and the one held in hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory
{
    private final ItemStack[] items = new ItemStack[36];
    private int heldItemSlot;

    public ItemStack[] getContents()
    {
        return items.clone();
    }

    /** The stack in the slot itself, or air when it is empty. */
    public ItemStack getItem(int slot)
    {
        return items[slot] == null ? new ItemStack(Material.AIR, 0) : items[slot];
    }

    public void setItem(int slot, ItemStack item)
    {
        items[slot] = item;
    }

    public int getHeldItemSlot()
    {
        return heldItemSlot;
    }

    /**
     * Fills stacks of the same kind up to 64 first, then empty slots. What does not fit is lost.
     */
    public void addItem(ItemStack... add)
    {
        for (ItemStack item : add)
        {
            int amount = item.getAmount();
            for (int pass = 0; pass < 2; pass++)
            {
                for (int s = 0; s < items.length && amount > 0; s++)
                {
                    boolean empty = getItem(s).getType() == Material.AIR;
                    if (pass == 0 ? !empty && items[s].isSimilar(item) : empty)
                    {
                        if (empty)
                        {
                            items[s] = new ItemStack(item.getType(), 0, item.getDurability());
                        }
                        int n = Math.min(amount, 64 - items[s].getAmount());
                        items[s].setAmount(items[s].getAmount() + n);
                        amount -= n;
                    }
                }
            }
        }
    }
}
