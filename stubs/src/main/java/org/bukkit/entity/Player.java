// Stand-in for the game server's API: a player with a place, an inventory, permissions, experience
// and the messages sent to them.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player
{
    private final String name;
    private final Location location;
    private final PlayerInventory inventory = new PlayerInventory();
    private final HashSet<String> permissions = new HashSet<String>();
    private final List<String> messages = new ArrayList<String>();
    private boolean op;
    private int exp;

    public Player(String name, Location location)
    {
        this.name = name;
        this.location = location;
    }

    public Location getLocation()
    {
        return location;
    }

    public World getWorld()
    {
        return location.getWorld();
    }

    public PlayerInventory getInventory()
    {
        return inventory;
    }

    public ItemStack getItemInHand()
    {
        return inventory.getItem(inventory.getHeldItemSlot());
    }

    /**
     * A permission given to this player holds; any other holds for an op, which is the server's
     * default for permissions nothing declares.
     */
    public boolean hasPermission(String permission)
    {
        return permissions.contains(permission) || op;
    }

    public void addPermission(String permission)
    {
        permissions.add(permission);
    }

    public boolean isOp()
    {
        return op;
    }

    public void setOp(boolean value)
    {
        op = value;
    }

    public void sendMessage(String message)
    {
        messages.add(message);
        System.out.println("[to " + name + "] " + message);
    }

    public List<String> getMessages()
    {
        return messages;
    }

    public void giveExp(int amount)
    {
        exp += amount;
    }

    public int getTotalExperience()
    {
        return exp;
    }

    // There is no client to send the inventory to.
    public void updateInventory()
    {
    }
}
