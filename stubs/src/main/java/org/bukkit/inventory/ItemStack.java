// Stand-in for the game server's API: a stack of items of one type and damage value.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack
{
    private final Material type;
    private int amount;
    private short durability;

    public ItemStack(Material type, int amount)
    {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage)
    {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType()
    {
        return type;
    }

    public int getAmount()
    {
        return amount;
    }

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public short getDurability()
    {
        return durability;
    }

    public void setDurability(short durability)
    {
        this.durability = durability;
    }

    /**
     * A null argument throws here, unlike Bukkit, which returns false; item meta is not compared
     * either.
     */
    public boolean isSimilar(ItemStack other)
    {
        return type == other.type && durability == other.durability;
    }

    @Override
    public String toString()
    {
        return amount + " " + type + (durability == 0 ? "" : ":" + durability);
    }
}
