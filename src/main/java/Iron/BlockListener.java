/*
 * Regenerates mined ore blocks and controls ore placement, with each rule read from the plugin's
 * config. When a permitted player breaks an ore, onBreak records the location and its material in
 * the shared static map reg and rolls getChance against that ore's chance value. It then calls
 * regen, which lets the break go ahead and sets a placeholder of type regenBlockID one tick later,
 * or, in safe mode, cancels the break and calls saferegen and damage, which set the placeholder
 * and hand out drops, tool wear and experience directly. A scheduled task turns the placeholder
 * back into the ore after the ore's time in seconds and drops the location from reg. While a
 * location is in reg its placeholder is protected from breaking, and both unload handlers turn
 * each placeholder still listed in reg back into its ore.
 */
package Iron;

import java.util.HashMap;
import java.util.Random;

import net.minecraft.server.v1_6_R3.Packet62NamedSoundEffect;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.inventory.ItemStack;

public class BlockListener implements Listener
{
    /**
     * Owning plugin: the source of the config read on each event and the owner of each scheduled
     * task.
     */
    private plugin plugin;

    /**
     * Registers this listener with the plugin's manager as soon as it is built, so the handlers
     * below start receiving events without a further call.
     */
    public BlockListener(plugin instance)
    {
        this.plugin = instance;
        plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
    }

    /**
     * Maps each location whose ore was mined and is awaiting a roll or a restore to the material
     * it held. Static, so all instances share it. onBreak adds an entry before the roll. regen or
     * saferegen removes it on a failed roll, or the restore task removes it once the delay ends.
     * The unload handlers read it but never clear it.
     */
    static final HashMap<Location, Material> reg = new HashMap<Location, Material>();

    /**
     * Non-safe path, run while the break is still going ahead. chance is the result of getChance,
     * and only 1 means regenerate. i is the delay in seconds.
     */
    public void regen(final Location l, final Material m, Integer i, Integer chance)
    {
        if (chance == 1)
        {
            // The placeholder is set one tick later, after the server has turned the broken block
            // to air; set during the event, it would be replaced by the break itself.
            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
            {
                public void run()
                {
                    l.getBlock().setTypeId(plugin.getConfig().getInt("regenBlockID"));
                }
            }, 1L);
            // Restore task, due after 20 ticks per second of delay: an iron-time of 30 gives 20 *
            // 30 = 600 ticks.
            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
            {
                public void run()
                {
                    // The ore comes back only if the placeholder is still there. If a holder of
                    // iron.remove turned it to air in the meantime, the air stays. The reg entry
                    // is dropped either way, which ends the protection onBreak gives that spot.
                    if (l.getBlock().getTypeId() == plugin.getConfig().getInt("regenBlockID"))
                    {
                        l.getBlock().setType(m);
                    }
                    reg.remove(l);
                }
            }, 20 * i);
        } else
        {
            // Failed roll: no placeholder is set and the entry onBreak added is removed, so the
            // ore breaks as usual with its normal drops.
            reg.remove(l);
        }
    }

    /**
     * Used when the break event is already cancelled, so the ore never leaves and the server gives
     * no drops. The placeholder can be set at once, and drops are handed out here by hand. When
     * chance is not 1, the ore stays, no drop is given and the location leaves reg.
     */
    public void saferegen(final Location l, final Material m, Integer i, Integer chance, Player p)
    {
        // The event is cancelled, so the block is still the ore here and the placeholder can go in
        // at once. onBreak reads it straight after this call to decide whether to give experience.
        if (chance == 1)
        {
            l.getBlock().setTypeId(plugin.getConfig().getInt("regenBlockID"));
            // As in a normal break, only a pickaxe of a high enough tier gets a drop: any for coal
            // and quartz, stone or better for iron and lapis, and iron or better for the rest.
            Material t = p.getItemInHand().getType();
            // Worked case: a stone pickaxe on diamond ore gives tier 1, below the 2 needed, so no
            // diamond is given, yet the placeholder is still set and the ore regenerates. A bare
            // hand or a shovel gets tier -1 and never a drop.
            int tier = t.equals(Material.DIAMOND_PICKAXE) ? 3 : t.equals(Material.IRON_PICKAXE) ? 2
                    : t.equals(Material.STONE_PICKAXE) ? 1
                    : t.equals(Material.WOOD_PICKAXE) || t.equals(Material.GOLD_PICKAXE) ? 0 : -1;
            if (m.equals(Material.COAL_ORE) && tier >= 0)
            {
                p.getInventory().addItem(new ItemStack(Material.COAL, 1));
            }
            if (m.equals(Material.QUARTZ_ORE) && tier >= 0)
            {
                p.getInventory().addItem(new ItemStack(Material.QUARTZ, 1));
            }
            // Both redstone ore materials give the same four redstone dust at tier 2 or above.
            if (m.equals(Material.REDSTONE_ORE) && tier >= 2)
            {
                p.getInventory().addItem(new ItemStack(Material.REDSTONE, 4));
            }
            if (m.equals(Material.GLOWING_REDSTONE_ORE) && tier >= 2)
            {
                p.getInventory().addItem(new ItemStack(Material.REDSTONE, 4));
            }
            if (m.equals(Material.LAPIS_ORE) && tier >= 1)
            {
                // Six lapis lazuli, the ink sack with data 4.
                p.getInventory().addItem(new ItemStack(Material.INK_SACK, 6, (short) 4));
            }
            if (m.equals(Material.DIAMOND_ORE) && tier >= 2)
            {
                p.getInventory().addItem(new ItemStack(Material.DIAMOND, 1));
            }
            if (m.equals(Material.EMERALD_ORE) && tier >= 2)
            {
                p.getInventory().addItem(new ItemStack(Material.EMERALD, 1));
            }
            // Iron and gold ore give back the ore block itself, m, not a smelted item.
            if (m.equals(Material.IRON_ORE) && tier >= 1 || m.equals(Material.GOLD_ORE) && tier >= 2)
            {
                p.getInventory().addItem(new ItemStack(m, 1));
            }
            // The pickup sound plays in the world at the player for each successful roll, whether
            // or not an item was given.
            p.getWorld().playSound(p.getLocation(), Sound.ITEM_PICKUP, 1, 1);

            // Same restore task as in regen: after 20 * i ticks the ore returns if the placeholder
            // is still in place, and the location leaves reg.
            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
            {
                public void run()
                {
                    if (l.getBlock().getTypeId() == plugin.getConfig().getInt("regenBlockID"))
                    {
                        l.getBlock().setType(m);
                    }
                    reg.remove(l);
                }
            }, 20 * i);
        } else
        {
            reg.remove(l);
        }
    }

    /**
     * Called only from the safe path in onBreak, right after saferegen, to add one point of wear
     * to the held tool per mined ore. Each tool material has its own threshold, and once
     * durability is past it the tool is removed instead of worn further. Items outside the five
     * groups below are left as they are, and at most one group can match because m is a single
     * material.
     */
    public void damage(Player p)
    {
        Material m = p.getItemInHand().getType();
        if (m.equals(Material.WOOD_AXE)
                || m.equals(Material.WOOD_SPADE)
                || m.equals(Material.WOOD_HOE)
                || m.equals(Material.WOOD_PICKAXE)
                || m.equals(Material.WOOD_SWORD))
        {
            // Durability counts up from 0 with use. Worked case: a fresh wooden tool rises by one
            // per call until it reaches 59; the next call finds 59 > 58 and removes it, so it
            // lasts 60 calls.
            if (p.getItemInHand().getDurability() > 58)
            {
                // The tool is removed by putting an AIR stack into the held slot. The break is
                // then shown by hand: a named sound packet goes only to this player's connection,
                // and a step-sound effect plays in the world.
                p.getInventory().setItem(p.getInventory().getHeldItemSlot(), new ItemStack(Material.AIR, 1));
                // Packet62NamedSoundEffect is a server-internal packet reached through the
                // CraftPlayer handle, so this line needs p to be a CraftBukkit player.
                Packet62NamedSoundEffect packet = new Packet62NamedSoundEffect(
                        "random.break",
                        p.getLocation().getX(),
                        p.getLocation().getY(),
                        p.getLocation().getZ(),
                        1.0F, 1.0F);
                ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
                // The block id passed to STEP_SOUND picks the particles and sound shown.
                p.getWorld().playEffect(p.getLocation(), Effect.STEP_SOUND, Material.WOOD.getId());
            } else
            {
                p.getItemInHand().setDurability((short) (p.getItemInHand().getDurability() + 1));
            }
        }

        if (m.equals(Material.STONE_AXE)
                || m.equals(Material.STONE_SPADE)
                || m.equals(Material.STONE_HOE)
                || m.equals(Material.STONE_PICKAXE)
                || m.equals(Material.STONE_SWORD))
        {
            // Stone group: the tool is removed on the call after durability reaches 131, so a
            // fresh one lasts 132 calls.
            if (p.getItemInHand().getDurability() > 130)
            {
                p.getInventory().setItem(p.getInventory().getHeldItemSlot(), new ItemStack(Material.AIR, 1));
                Packet62NamedSoundEffect packet = new Packet62NamedSoundEffect(
                        "random.break",
                        p.getLocation().getX(),
                        p.getLocation().getY(),
                        p.getLocation().getZ(),
                        1.0F, 1.0F);
                ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
                p.getWorld().playEffect(p.getLocation(), Effect.STEP_SOUND, Material.STONE.getId());
            } else
            {
                p.getItemInHand().setDurability((short) (p.getItemInHand().getDurability() + 1));
            }
        }

        if (m.equals(Material.IRON_AXE)
                || m.equals(Material.IRON_SPADE)
                || m.equals(Material.IRON_HOE)
                || m.equals(Material.IRON_PICKAXE)
                || m.equals(Material.IRON_SWORD))
        {
            // Iron group: the tool is removed on the call after durability reaches 250.
            if (p.getItemInHand().getDurability() > 249)
            {
                p.getInventory().setItem(p.getInventory().getHeldItemSlot(), new ItemStack(Material.AIR, 1));
                Packet62NamedSoundEffect packet = new Packet62NamedSoundEffect(
                        "random.break",
                        p.getLocation().getX(),
                        p.getLocation().getY(),
                        p.getLocation().getZ(),
                        1.0F, 1.0F);
                ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
                p.getWorld().playEffect(p.getLocation(), Effect.STEP_SOUND, Material.IRON_BLOCK.getId());
            } else
            {
                p.getItemInHand().setDurability((short) (p.getItemInHand().getDurability() + 1));
            }
        }

        if (m.equals(Material.GOLD_AXE)
                || m.equals(Material.GOLD_SPADE)
                || m.equals(Material.GOLD_HOE)
                || m.equals(Material.GOLD_PICKAXE)
                || m.equals(Material.GOLD_SWORD))
        {
            // Gold group: with the lowest threshold, a fresh tool is removed on its 33rd call.
            if (p.getItemInHand().getDurability() > 31)
            {
                p.getInventory().setItem(p.getInventory().getHeldItemSlot(), new ItemStack(Material.AIR, 1));
                Packet62NamedSoundEffect packet = new Packet62NamedSoundEffect(
                        "random.break",
                        p.getLocation().getX(),
                        p.getLocation().getY(),
                        p.getLocation().getZ(),
                        1.0F, 1.0F);
                ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
                p.getWorld().playEffect(p.getLocation(), Effect.STEP_SOUND, Material.GOLD_BLOCK.getId());
            } else
            {
                p.getItemInHand().setDurability((short) (p.getItemInHand().getDurability() + 1));
            }
        }

        if (m.equals(Material.DIAMOND_AXE)
                || m.equals(Material.DIAMOND_SPADE)
                || m.equals(Material.DIAMOND_HOE)
                || m.equals(Material.DIAMOND_PICKAXE)
                || m.equals(Material.DIAMOND_SWORD))
        {
            // Diamond group: the tool is removed on the call after durability reaches 1561.
            if (p.getItemInHand().getDurability() > 1560)
            {
                p.getInventory().setItem(p.getInventory().getHeldItemSlot(), new ItemStack(Material.AIR, 1));
                Packet62NamedSoundEffect packet = new Packet62NamedSoundEffect(
                        "random.break",
                        p.getLocation().getX(),
                        p.getLocation().getY(),
                        p.getLocation().getZ(),
                        1.0F, 1.0F);
                ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
                p.getWorld().playEffect(p.getLocation(), Effect.STEP_SOUND, Material.DIAMOND_BLOCK.getId());

            } else
            {
                p.getItemInHand().setDurability((short) (p.getItemInHand().getDurability() + 1));
            }
        }
    }

    /**
     * Turns a percentage from config into a roll in which only a result of 1 means regenerate. 100
     * gives 1 every time. 50 to 99 draws 0 or 1, a one-in-two chance. 25 to 49 draws from 0 to 3,
     * one in four. 1 to 24 draws from 0 to 7, one in eight. So 60 and 95 give the same odds. An r
     * of 0 or below is returned as it is, which never equals 1, so there is no regeneration.
     */
    public int getChance(Integer r)
    {
        Random random = new Random();
        if (r == 100)
        {
            return 1;
        }
        if (r >= 50 && r < 100)
        {
            return random.nextInt(2);
        }
        if (r >= 25 && r < 50)
        {
            return random.nextInt(4);
        }
        if (r > 0 && r < 25)
        {
            return random.nextInt(8);
        }
        return r;
    }

    /**
     * With ignoreCancelled, breaks cancelled before this handler runs are never seen. The
     * placeholder guard runs first, then one block per ore type. Each block uses that ore's -exp,
     * -chance and -time keys and follows the same order: set experience, register the location,
     * roll and regenerate, then cancel the break for a player without permission when no_perm
     * cancel is set.
     */
    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent e)
    {
        Player p = e.getPlayer();
        FileConfiguration c = plugin.getConfig();
        Material m = e.getBlock().getType();

        // Placeholder blocks, those of the regenBlockID type at a location in reg, are protected.
        // When removeable is true, only holders of iron.remove may break one, and it is turned to
        // air with a message. When removeable is false, the break is cancelled and the ore checks
        // below still run.
        if (e.getBlock().getTypeId() == plugin.getConfig().getInt("regenBlockID")
                && reg.containsKey(e.getBlock().getLocation()))
        {
            // In this branch the break is not cancelled: the block becomes air, its reg entry
            // stays until the restore task runs, and that task then finds no placeholder and
            // leaves the air. The return skips the ore checks.
            if (plugin.getConfig().getBoolean("removeable"))
            {
                if (p.hasPermission("iron.remove"))
                {
                    e.getBlock().setType(Material.AIR);
                    // Each & in a config message becomes §, the formatting-code prefix, so & codes
                    // in the config show as colours.
                    p.sendMessage(plugin.getConfig().getString("removed").replaceAll("&", "§"));
                } else
                {
                    e.setCancelled(true);
                }
                return;
            } else
            {
                e.setCancelled(true);
            }
        }

        if (m.equals(Material.IRON_ORE))
        {
            if (p.hasPermission("iron.break.iron") || p.isOp())
            {
                // setExpToDrop covers a break that goes through. On the safe path the event is
                // cancelled, so no orbs drop and giveExp below hands out the experience instead.
                e.setExpToDrop(plugin.getConfig().getInt("iron-exp"));
                Integer r = c.getInt("iron-chance");
                // The location is registered before the roll, and regen or saferegen takes it out
                // of reg again when getChance gives no regeneration.
                reg.put(e.getBlock().getLocation(), m);

                // safe chooses the path: cancel the break and hand out the result here, or let the
                // break run and only schedule the placeholder and restore.
                if (c.getBoolean("safe"))
                {
                    e.setCancelled(true);
                    saferegen(e.getBlock().getLocation(), m, c.getInt("iron-time"), getChance(r), p);
                    damage(p);
                    // Experience is given only when the roll succeeded and set the placeholder.
                    if (e.getBlock().getTypeId() == c.getInt("regenBlockID"))
                    {
                        p.giveExp(c.getInt("iron-exp"));
                    }
                    // Resends the inventory so the client shows the drops and tool wear that were
                    // made outside a normal break.
                    p.updateInventory();
                } else
                {
                    regen(e.getBlock().getLocation(), m, c.getInt("iron-time"), getChance(r));
                }
            }
            // Players without the permission who are not op: with no_perm cancel set, the break is
            // cancelled and the no permission message is sent. Otherwise the break goes through
            // with normal drops and no regeneration, since nothing was added to reg.
            if (!p.hasPermission("iron.break.iron") && !p.isOp() && c.getBoolean("no_perm cancel"))
            {
                e.setCancelled(true);
                p.sendMessage(c.getString("no permission").replaceAll("&", "§"));
            }
        }

        // Coal follows the same steps as iron, with the coal-* keys and iron.break.coal.
        if (m.equals(Material.COAL_ORE))
        {
            if (p.hasPermission("iron.break.coal") || p.isOp())
            {
                e.setExpToDrop(plugin.getConfig().getInt("coal-exp"));
                Integer r = c.getInt("coal-chance");
                reg.put(e.getBlock().getLocation(), m);

                if (c.getBoolean("safe"))
                {
                    e.setCancelled(true);
                    saferegen(e.getBlock().getLocation(), m, c.getInt("coal-time"), getChance(r), p);
                    damage(p);
                    if (e.getBlock().getTypeId() == c.getInt("regenBlockID"))
                    {
                        p.giveExp(c.getInt("coal-exp"));
                    }
                    p.updateInventory();
                } else
                {
                    regen(e.getBlock().getLocation(), m, c.getInt("coal-time"), getChance(r));
                }
            }
            if (!p.hasPermission("iron.break.coal") && !p.isOp() && c.getBoolean("no_perm cancel"))
            {
                e.setCancelled(true);
                p.sendMessage(c.getString("no permission").replaceAll("&", "§"));
            }
        }

        // Gold ore follows the same steps, with the gold-* keys and iron.break.gold.
        if (m.equals(Material.GOLD_ORE))
        {
            if (p.hasPermission("iron.break.gold") || p.isOp())
            {
                e.setExpToDrop(plugin.getConfig().getInt("gold-exp"));
                Integer r = c.getInt("gold-chance");
                reg.put(e.getBlock().getLocation(), m);

                if (c.getBoolean("safe"))
                {
                    e.setCancelled(true);
                    saferegen(e.getBlock().getLocation(), m, c.getInt("gold-time"), getChance(r), p);
                    damage(p);
                    if (e.getBlock().getTypeId() == c.getInt("regenBlockID"))
                    {
                        p.giveExp(c.getInt("gold-exp"));
                    }
                    p.updateInventory();
                } else
                {
                    regen(e.getBlock().getLocation(), m, c.getInt("gold-time"), getChance(r));
                }
            }
            if (!p.hasPermission("iron.break.gold") && !p.isOp() && c.getBoolean("no_perm cancel"))
            {
                e.setCancelled(true);
                p.sendMessage(c.getString("no permission").replaceAll("&", "§"));
            }
        }

        // Lapis ore follows the same steps, with the lapis-* keys and iron.break.lapis.
        if (m.equals(Material.LAPIS_ORE))
        {
            if (p.hasPermission("iron.break.lapis") || p.isOp())
            {
                e.setExpToDrop(plugin.getConfig().getInt("lapis-exp"));
                Integer r = c.getInt("lapis-chance");
                reg.put(e.getBlock().getLocation(), m);

                if (c.getBoolean("safe"))
                {
                    e.setCancelled(true);
                    saferegen(e.getBlock().getLocation(), m, c.getInt("lapis-time"), getChance(r), p);
                    damage(p);
                    if (e.getBlock().getTypeId() == c.getInt("regenBlockID"))
                    {
                        p.giveExp(c.getInt("lapis-exp"));
                    }
                    p.updateInventory();
                } else
                {
                    regen(e.getBlock().getLocation(), m, c.getInt("lapis-time"), getChance(r));
                }
            }
            if (!p.hasPermission("iron.break.lapis") && !p.isOp() && c.getBoolean("no_perm cancel"))
            {
                e.setCancelled(true);
                p.sendMessage(c.getString("no permission").replaceAll("&", "§"));
            }
        }

        // Redstone ore follows the same steps, with the redstone-* keys and iron.break.redstone.
        if (m.equals(Material.REDSTONE_ORE))
        {
            if (p.hasPermission("iron.break.redstone") || p.isOp())
            {
                e.setExpToDrop(plugin.getConfig().getInt("redstone-exp"));
                Integer r = c.getInt("redstone-chance");
                reg.put(e.getBlock().getLocation(), m);

                if (c.getBoolean("safe"))
                {
                    e.setCancelled(true);
                    saferegen(e.getBlock().getLocation(), m, c.getInt("redstone-time"), getChance(r), p);
                    damage(p);
                    if (e.getBlock().getTypeId() == c.getInt("regenBlockID"))
                    {
                        p.giveExp(c.getInt("redstone-exp"));
                    }
                    p.updateInventory();
                } else
                {
                    regen(e.getBlock().getLocation(), m, c.getInt("redstone-time"), getChance(r));
                }
            }
            if (!p.hasPermission("iron.break.redstone") && !p.isOp() && c.getBoolean("no_perm cancel"))
            {
                e.setCancelled(true);
                p.sendMessage(c.getString("no permission").replaceAll("&", "§"));
            }
        }

        // The second redstone material shares the redstone permission and redstone-* keys. reg
        // records GLOWING_REDSTONE_ORE, so that material is what the restore task puts back.
        if (m.equals(Material.GLOWING_REDSTONE_ORE))
        {
            if (p.hasPermission("iron.break.redstone") || p.isOp())
            {
                e.setExpToDrop(plugin.getConfig().getInt("redstone-exp"));
                Integer r = c.getInt("redstone-chance");
                reg.put(e.getBlock().getLocation(), m);

                if (c.getBoolean("safe"))
                {
                    e.setCancelled(true);
                    saferegen(e.getBlock().getLocation(), m, c.getInt("redstone-time"), getChance(r), p);
                    damage(p);
                    if (e.getBlock().getTypeId() == c.getInt("regenBlockID"))
                    {
                        p.giveExp(c.getInt("redstone-exp"));
                    }
                    p.updateInventory();
                } else
                {
                    regen(e.getBlock().getLocation(), m, c.getInt("redstone-time"), getChance(r));
                }
            }
            if (!p.hasPermission("iron.break.redstone") && !p.isOp() && c.getBoolean("no_perm cancel"))
            {
                e.setCancelled(true);
                p.sendMessage(c.getString("no permission").replaceAll("&", "§"));
            }
        }

        // Diamond ore follows the same steps, with the diamond-* keys and iron.break.diamond.
        if (m.equals(Material.DIAMOND_ORE))
        {
            if (p.hasPermission("iron.break.diamond") || p.isOp())
            {
                e.setExpToDrop(plugin.getConfig().getInt("diamond-exp"));
                Integer r = c.getInt("diamond-chance");
                reg.put(e.getBlock().getLocation(), m);

                if (c.getBoolean("safe"))
                {
                    e.setCancelled(true);
                    saferegen(e.getBlock().getLocation(), m, c.getInt("diamond-time"), getChance(r), p);
                    damage(p);
                    if (e.getBlock().getTypeId() == c.getInt("regenBlockID"))
                    {
                        p.giveExp(c.getInt("diamond-exp"));
                    }
                    p.updateInventory();
                } else
                {
                    regen(e.getBlock().getLocation(), m, c.getInt("diamond-time"), getChance(r));
                }
            }

            if (!p.hasPermission("iron.break.diamond") && !p.isOp() && c.getBoolean("no_perm cancel"))
            {
                e.setCancelled(true);
                p.sendMessage(c.getString("no permission").replaceAll("&", "§"));
            }
        }

        // Emerald ore follows the same steps, with the emerald-* keys and iron.break.emerald.
        if (m.equals(Material.EMERALD_ORE))
        {
            if (p.hasPermission("iron.break.emerald") || p.isOp())
            {
                e.setExpToDrop(plugin.getConfig().getInt("emerald-exp"));
                Integer r = c.getInt("emerald-chance");
                reg.put(e.getBlock().getLocation(), m);

                if (c.getBoolean("safe"))
                {
                    e.setCancelled(true);
                    saferegen(e.getBlock().getLocation(), m, c.getInt("emerald-time"), getChance(r), p);
                    damage(p);
                    if (e.getBlock().getTypeId() == c.getInt("regenBlockID"))
                    {
                        p.giveExp(c.getInt("emerald-exp"));
                    }
                    p.updateInventory();
                } else
                {
                    regen(e.getBlock().getLocation(), m, c.getInt("emerald-time"), getChance(r));
                }
            }
            if (!p.hasPermission("iron.break.emerald") && !p.isOp() && c.getBoolean("no_perm cancel"))
            {
                e.setCancelled(true);
                p.sendMessage(c.getString("no permission").replaceAll("&", "§"));
            }
        }

        // Quartz ore follows the same steps, with the quartz-* keys and iron.break.quartz.
        if (m.equals(Material.QUARTZ_ORE))
        {
            if (p.hasPermission("iron.break.quartz") || p.isOp())
            {
                e.setExpToDrop(plugin.getConfig().getInt("quartz-exp"));
                Integer r = c.getInt("quartz-chance");
                reg.put(e.getBlock().getLocation(), m);

                if (c.getBoolean("safe"))
                {
                    e.setCancelled(true);
                    saferegen(e.getBlock().getLocation(), m, c.getInt("quartz-time"), getChance(r), p);
                    damage(p);
                    if (e.getBlock().getTypeId() == c.getInt("regenBlockID"))
                    {
                        p.giveExp(c.getInt("quartz-exp"));
                    }
                    p.updateInventory();
                } else
                {
                    regen(e.getBlock().getLocation(), m, c.getInt("quartz-time"), getChance(r));
                }
            }
            if (!p.hasPermission("iron.break.quartz") && !p.isOp() && c.getBoolean("no_perm cancel"))
            {
                e.setCancelled(true);
                p.sendMessage(c.getString("no permission").replaceAll("&", "§"));
            }
        }
    }

    /**
     * Cancels placing any of the listed ore materials unless the player holds iron.place.<ore>,
     * and sends the no permission message. Only the permission is tested here, with no op check,
     * and both redstone materials need iron.place.redstone.
     */
    @EventHandler
    public void onPlace(BlockPlaceEvent e)
    {
        Player p = e.getPlayer();
        Material m = e.getBlock().getType();

        if (m.equals(Material.COAL_ORE))
        {
            if (!p.hasPermission("iron.place.coal"))
            {
                e.setCancelled(true);
                p.sendMessage(plugin.getConfig().getString("no permission").replaceAll("&", "§"));
            }
        }

        if (m.equals(Material.IRON_ORE))
        {
            if (!p.hasPermission("iron.place.iron"))
            {
                e.setCancelled(true);
                p.sendMessage(plugin.getConfig().getString("no permission").replaceAll("&", "§"));
            }
        }

        if (m.equals(Material.LAPIS_ORE))
        {
            if (!p.hasPermission("iron.place.lapis"))
            {
                e.setCancelled(true);
                p.sendMessage(plugin.getConfig().getString("no permission").replaceAll("&", "§"));
            }
        }

        if (m.equals(Material.GOLD_ORE))
        {
            if (!p.hasPermission("iron.place.gold"))
            {
                e.setCancelled(true);
                p.sendMessage(plugin.getConfig().getString("no permission").replaceAll("&", "§"));
            }
        }

        if (m.equals(Material.DIAMOND_ORE))
        {
            if (!p.hasPermission("iron.place.diamond"))
            {
                e.setCancelled(true);
                p.sendMessage(plugin.getConfig().getString("no permission").replaceAll("&", "§"));
            }
        }

        if (m.equals(Material.EMERALD_ORE))
        {
            if (!p.hasPermission("iron.place.emerald"))
            {
                e.setCancelled(true);
                p.sendMessage(plugin.getConfig().getString("no permission").replaceAll("&", "§"));
            }
        }

        if (m.equals(Material.QUARTZ_ORE))
        {
            if (!p.hasPermission("iron.place.quartz"))
            {
                e.setCancelled(true);
                p.sendMessage(plugin.getConfig().getString("no permission").replaceAll("&", "§"));
            }
        }

        if (m.equals(Material.REDSTONE_ORE))
        {
            if (!p.hasPermission("iron.place.redstone"))
            {
                e.setCancelled(true);
                p.sendMessage(plugin.getConfig().getString("no permission").replaceAll("&", "§"));
            }
        }

        if (m.equals(Material.GLOWING_REDSTONE_ORE))
        {
            if (!p.hasPermission("iron.place.redstone"))
            {
                e.setCancelled(true);
                p.sendMessage(plugin.getConfig().getString("no permission").replaceAll("&", "§"));
            }
        }
    }

    @EventHandler
    public void onUnload(PluginDisableEvent e)
    {
        // PluginDisableEvent is fired for every plugin that is disabled, so only this plugin's own
        // shutdown is handled.
        if (e.getPlugin().equals(plugin))
        {
            // %w becomes all and %a the number of entries in reg. That number counts each listed
            // location, whether or not it still holds a placeholder.
            Bukkit.broadcastMessage("§f[§7Iron§f]" + plugin.getConfig().getString("regenerate").replaceAll("&", "§").replaceAll("%w", "§fall").replaceAll("%a", "§f" + reg.keySet().size()));
            // Each listed placeholder is put back to its recorded ore now, so blocks still waiting
            // on a restore task are not left as placeholders when the plugin stops.
            for (Location l : reg.keySet())
            {
                if (l.getBlock().getTypeId() == plugin.getConfig().getInt("regenBlockID"))
                {
                    // reg.get(l) is the ore recorded when the block was mined. The entry stays in
                    // reg afterwards.
                    l.getBlock().setType(reg.get(l));
                }
            }
        }
    }

    /**
     * Same restore as on plugin disable, with %w set to the unloading world's name. The message
     * count and the loop both cover each location in reg, whatever its world.
     */
    @EventHandler
    public void onUnload(WorldUnloadEvent e)
    {
        Bukkit.broadcastMessage("§f[§7Iron§f]" + plugin.getConfig().getString("regenerate").replaceAll("&", "§").replaceAll("%w", "§f" + e.getWorld().getName()).replaceAll("%a", "§f" + reg.keySet().size()));
        for (Location l : reg.keySet())
        {
            // Only locations still holding the placeholder are changed, so a spot cleared by a
            // holder of iron.remove stays as it is.
            if (l.getBlock().getTypeId() == plugin.getConfig().getInt("regenBlockID"))
            {
                l.getBlock().setType(reg.get(l));
            }
        }
    }
}
