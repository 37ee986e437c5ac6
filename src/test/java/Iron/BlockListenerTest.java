/*
 * Tests the plug-in's listener through the stub server, checking only what a player and the world
 * can observe. Each test calls start with its own config.yml lines. start clears the static reg
 * map and builds a fresh server, world and data folder, then enables the plug-in and adds an op
 * holding a stone pickaxe and a guest with no permissions. Tests then break or place blocks
 * through the server and advance the scheduler by ticks. They assert block types, cancel flags,
 * experience, inventories, messages and pending task counts.
 */
package Iron;

import static org.bukkit.Material.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.v1_6_R3.Packet62NamedSoundEffect;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BlockListenerTest
{
    /**
     * Each test gets a new empty folder, so a config.yml written by one test never reaches
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Server server;
    private World world;
    private File data;
    private plugin plugin;
    private Player op;
    private Player guest;
    /**
     * JUnit makes a new instance per test, so x starts at 0 in each test; start does not reset it,
     * so blocks made after a second start still get new positions.
     */
    private int x;

    /** Enables the plug-in as the server does, with these lines as the admin's config.yml. */
    private void start(String... config) throws Exception
    {
        // reg is static and outlives any one server, so without this clear an entry from an
        // earlier start would be seen by the containsKey checks.
        BlockListener.reg.clear();
        server = new Server();
        world = server.createWorld("world");
        data = folder.newFolder();
        // With no lines, no config.yml is written, which lets saveDefaultConfig write the bundled
        // one; startWritesDefaultConfigAndRegistersOnce depends on that.
        if (config.length > 0)
        {
            // Each argument becomes one line, e.g. "iron-exp: 7", and a key may hold spaces, as
            // "no permission" does.
            Files.write(new File(data, "config.yml").toPath(), Arrays.asList(config));
        }
        plugin = new plugin();
        plugin.initialize(server, data);
        server.getPluginManager().enablePlugin(plugin);
        op = miner(new ItemStack(STONE_PICKAXE, 1));
        guest = server.addPlayer("guest", new Location(world, 0, 64, 0));
    }

    /**
     * Every call adds another player named op; the item goes in slot 0, which
     * toolsBreakOnlyPastTheirLimit reads back through getItemInHand.
     */
    private Player miner(ItemStack held)
    {
        Player p = server.addPlayer("op", new Location(world, 0, 64, 0));
        p.setOp(true);
        p.getInventory().setItem(0, held);
        return p;
    }

    private Block ore(Material m)
    {
        // Blocks go along y 60 at x 0, 1, 2 and so on, so no two ores in one test share a location
        // or a reg entry.
        Block b = world.getBlockAt(x++, 60, 0);
        b.setType(m);
        return b;
    }

    private void tick(long ticks)
    {
        server.getScheduler().advance(ticks);
    }

    private static String items(Player p)
    {
        // Empty slots are skipped, so a player holding nothing gives "[]".
        List<ItemStack> list = new ArrayList<ItemStack>();
        for (ItemStack item : p.getInventory().getContents())
        {
            if (item != null)
            {
                list.add(item);
            }
        }
        return list.toString();
    }

    private static String last(Player p)
    {
        // Throws if the player has been sent no message.
        return p.getMessages().get(p.getMessages().size() - 1);
    }

    @Test
    public void startWritesDefaultConfigAndRegistersOnce() throws Exception
    {
        start();
        assertArrayEquals(Files.readAllBytes(Paths.get(getClass().getResource("/config.yml").toURI())),
                Files.readAllBytes(new File(data, "config.yml").toPath()));
        server.breakBlock(op, ore(IRON_ORE));
        // Exactly two pending tasks after one break is what the test's name takes as proof that
        // only one listener handled it.
        assertEquals(2, server.getScheduler().getPendingTaskCount());
    }

    @Test
    public void oreComesBackAfterItsTime() throws Exception
    {
        start("iron-exp: 7", "iron-time: 3");
        Block b = ore(IRON_ORE);
        BlockBreakEvent e = server.breakBlock(op, b);
        assertFalse(e.isCancelled());
        assertEquals(7, e.getExpToDrop());
        // After one tick the block is id 4, COBBLESTONE in Material, even though the server had
        // just made it air.
        tick(1);
        assertEquals(4, b.getTypeId());
        // iron-time 3 counts as 60 ticks, 20 to a second: after 1 + 58 = 59 ticks the placeholder
        // still stands, and the 60th tick brings the ore back.
        tick(58);
        assertEquals(4, b.getTypeId());
        tick(1);
        assertEquals(IRON_ORE, b.getType());
    }

    @Test
    public void safeModeGivesDropWearAndExperience() throws Exception
    {
        start("safe: true", "iron-exp: 7", "iron-time: 2");
        Block b = ore(IRON_ORE);
        // In safe mode the break is cancelled, yet the placeholder is there at once with no tick,
        // and the drop and the 7 experience go straight to the player.
        assertTrue(server.breakBlock(op, b).isCancelled());
        assertEquals(4, b.getTypeId());
        // The ":1" shows the pickaxe took one point of wear.
        assertEquals("[1 STONE_PICKAXE:1, 1 IRON_ORE]", items(op));
        assertEquals(7, op.getTotalExperience());
        tick(40);
        assertEquals(IRON_ORE, b.getType());
    }

    @Test
    public void breakCancelledByAnotherPluginIsLeftAlone() throws Exception
    {
        start("safe: true");
        Block b = ore(IRON_ORE);
        // Cancelling before callEvent acts as another plug-in that cancelled first; nothing may
        // change and nothing may be scheduled.
        BlockBreakEvent e = new BlockBreakEvent(b, op);
        e.setCancelled(true);
        server.getPluginManager().callEvent(e);
        assertEquals(IRON_ORE, b.getType());
        assertEquals("[1 STONE_PICKAXE]", items(op));
        assertEquals(0, op.getTotalExperience());
        assertEquals(0, server.getScheduler().getPendingTaskCount());
    }

    @Test
    public void chanceZeroNeverComesBack() throws Exception
    {
        start("iron-chance: 0");
        Block b = ore(IRON_ORE);
        server.breakBlock(op, b);
        assertEquals(0, server.getScheduler().getPendingTaskCount());
        tick(1);
        assertEquals(AIR, b.getType());
        assertFalse(BlockListener.reg.containsKey(b.getLocation()));

        start("safe: true", "iron-chance: 0");
        b = ore(IRON_ORE);
        server.breakBlock(op, b);
        // Server.breakBlock turns only an uncancelled break to air, so the ore still standing
        // shows the event came back cancelled, with no experience given.
        assertEquals(IRON_ORE, b.getType());
        assertEquals(0, op.getTotalExperience());
        assertFalse(BlockListener.reg.containsKey(b.getLocation()));
    }

    @Test
    public void breakWithoutPermission() throws Exception
    {
        start("no permission: '&cNo.'");
        Block b = ore(IRON_ORE);
        assertTrue(server.breakBlock(guest, b).isCancelled());
        // The single quotes keep "&c" in the YAML, and it arrives as "§c", so & colour codes are
        // translated.
        assertEquals(Arrays.asList("§cNo."), guest.getMessages());

        start("no_perm cancel: false");
        b = ore(IRON_ORE);
        // With no_perm cancel false, a guest's break is an ordinary break that leaves air and no
        // reg entry.
        assertFalse(server.breakBlock(guest, b).isCancelled());
        assertEquals(AIR, b.getType());
        assertFalse(BlockListener.reg.containsKey(b.getLocation()));
    }

    @Test
    public void placeholderIsProtected() throws Exception
    {
        start();
        Block b = ore(COBBLESTONE);
        // Cobblestone not made by a broken ore is not protected; only a registered placeholder is.
        assertFalse(server.breakBlock(op, b).isCancelled());
        b = ore(IRON_ORE);
        server.breakBlock(op, b);
        tick(1);
        assertTrue(server.breakBlock(op, b).isCancelled());

        start("removeable: true", "removed: '&aGone.'");
        b = ore(IRON_ORE);
        server.breakBlock(op, b);
        tick(1);
        // With removeable on, a player without iron.remove still cannot break the placeholder;
        // once given it, the break goes through, leaves air and sends the removed message.
        assertTrue(server.breakBlock(guest, b).isCancelled());
        assertEquals(4, b.getTypeId());
        guest.addPermission("iron.remove");
        assertFalse(server.breakBlock(guest, b).isCancelled());
        assertEquals(AIR, b.getType());
        assertEquals(Arrays.asList("§aGone."), guest.getMessages());
    }

    @Test
    public void placingOreNeedsPermission() throws Exception
    {
        start("no permission: '&cNo.'");
        Block b = world.getBlockAt(0, 60, 0);
        assertTrue(server.placeBlock(guest, b, IRON_ORE).isCancelled());
        assertEquals(AIR, b.getType());
        assertEquals(Arrays.asList("§cNo."), guest.getMessages());
        guest.addPermission("iron.place.iron");
        assertFalse(server.placeBlock(guest, b, IRON_ORE).isCancelled());
        assertEquals(IRON_ORE, b.getType());
    }

    @Test
    public void disableRestoresEveryPlaceholder() throws Exception
    {
        // %a is the count and %w the world: disabling with two placeholders gives "2 in all",
        // while unloading one world gives "1 in world", after the "§f[§7Iron§f] " prefix.
        start("regenerate: ' %a in %w'");
        Block iron = ore(IRON_ORE);
        Block coal = ore(COAL_ORE);
        server.breakBlock(op, iron);
        server.breakBlock(op, coal);
        tick(1);
        server.getPluginManager().disablePlugin(plugin);
        assertEquals("§f[§7Iron§f] §f2 in §fall", last(op));
        assertEquals(IRON_ORE, iron.getType());
        assertEquals(COAL_ORE, coal.getType());
    }

    @Test
    public void worldUnloadRestoresPlaceholders() throws Exception
    {
        start("regenerate: ' %a in %w'");
        Block b = ore(IRON_ORE);
        server.breakBlock(op, b);
        tick(1);
        server.unloadWorld(world);
        assertEquals("§f[§7Iron§f] §f1 in §fworld", last(op));
        assertEquals(IRON_ORE, b.getType());
    }

    @Test
    public void chanceRolls() throws Exception
    {
        start();
        BlockListener listener = new BlockListener(plugin);
        // A chance of 100 must always give 1, and 0, -5 and 101 must never give it.
        assertEquals(1, listener.getChance(100));
        for (int r : new int[] { 0, -5, 101 })
        {
            assertNotEquals(1, listener.getChance(r));
        }
        // Each pair is a chance and the top result n it may give: 50 to 99 give 0..1, 25 to 49
        // give 0..3, and 1 to 24 give 0..7. The test expects n + 1 distinct results, including 0
        // and n, within 400 draws.
        for (int[] band : new int[][] { { 50, 1 }, { 99, 1 }, { 25, 3 }, { 49, 3 }, { 1, 7 }, { 24, 7 } })
        {
            Set<Integer> seen = new HashSet<Integer>();
            for (int i = 0; i < 400; i++)
            {
                seen.add(listener.getChance(band[0]));
            }
            assertEquals("chance " + band[0], band[1] + 1, seen.size());
            assertTrue("chance " + band[0], seen.contains(0) && seen.contains(band[1]));
        }
    }

    @Test
    public void safeDropForEachOre() throws Exception
    {
        start("safe: true");
        // The weakest pickaxe that gets each ore's drop, then one tier too weak.
        Object[][] drops = { { COAL_ORE, WOOD_PICKAXE, "[1 COAL]" }, { QUARTZ_ORE, GOLD_PICKAXE, "[1 QUARTZ]" },
                { REDSTONE_ORE, IRON_PICKAXE, "[4 REDSTONE]" }, { GLOWING_REDSTONE_ORE, IRON_PICKAXE, "[4 REDSTONE]" },
                { LAPIS_ORE, STONE_PICKAXE, "[6 INK_SACK:4]" }, { DIAMOND_ORE, IRON_PICKAXE, "[1 DIAMOND]" },
                { EMERALD_ORE, IRON_PICKAXE, "[1 EMERALD]" }, { IRON_ORE, STONE_PICKAXE, "[1 IRON_ORE]" },
                { GOLD_ORE, IRON_PICKAXE, "[1 GOLD_ORE]" }, { COAL_ORE, WOOD_AXE, "[]" }, { QUARTZ_ORE, AIR, "[]" },
                { LAPIS_ORE, WOOD_PICKAXE, "[]" }, { IRON_ORE, GOLD_PICKAXE, "[]" },
                { GLOWING_REDSTONE_ORE, STONE_PICKAXE, "[]" }, { GOLD_ORE, STONE_PICKAXE, "[]" },
                { EMERALD_ORE, STONE_PICKAXE, "[]" } };
        for (Object[] drop : drops)
        {
            // A new player per row keeps one row's drop from mixing with the next.
            Player p = miner(new ItemStack((Material) drop[1], 1));
            server.breakBlock(p, ore((Material) drop[0]));
            // The tool is cleared before reading the inventory, so only the drop remains to
            // compare.
            p.getInventory().setItem(0, null);
            assertEquals(drop[0] + " " + drop[1], drop[2], items(p));
        }
    }

    @Test
    public void toolsBreakOnlyPastTheirLimit() throws Exception
    {
        start("safe: true");
        // Each tool starts with its durability at the number given: one break takes it to that
        // number + 1 with no sound, and the next break leaves the hand empty and sends
        // "random.break".
        Object[][] tiers = { { WOOD_PICKAXE, 58 }, { STONE_AXE, 130 }, { IRON_SPADE, 249 }, { GOLD_HOE, 31 },
                { DIAMOND_SWORD, 1560 } };
        for (Object[] tier : tiers)
        {
            int limit = (Integer) tier[1];
            Player p = miner(new ItemStack((Material) tier[0], 1, (short) limit));
            // This is the connection's live list, so packets sent later appear in it.
            List<Packet62NamedSoundEffect> sent = ((CraftPlayer) p).getHandle().playerConnection.getSentPackets();
            server.breakBlock(p, ore(COAL_ORE));
            assertEquals(limit + 1, p.getItemInHand().getDurability());
            assertTrue(sent.isEmpty());
            server.breakBlock(p, ore(COAL_ORE));
            assertEquals(AIR, p.getItemInHand().getType());
            assertEquals("random.break", sent.get(0).sound);
        }
        // Something that is not a tool is not worn down and gets no coal, so the held diamond
        // keeps its data value 5.
        Player p = miner(new ItemStack(DIAMOND, 1, (short) 5));
        server.breakBlock(p, ore(COAL_ORE));
        assertEquals("[1 DIAMOND:5]", items(p));
    }

    @Test
    public void restoreOnlyWherePlaceholderStands() throws Exception
    {
        start("iron-time: 1");
        Block timed = ore(IRON_ORE);
        server.breakBlock(op, timed);
        tick(1);
        timed.setType(GOLD_ORE);
        // The restore runs at tick 20, finds gold instead of the placeholder, leaves it, and drops
        // the reg entry.
        tick(19);
        assertEquals(GOLD_ORE, timed.getType());
        assertFalse(BlockListener.reg.containsKey(timed.getLocation()));

        start();
        Block b = ore(IRON_ORE);
        server.breakBlock(op, b);
        tick(1);
        b.setType(DIAMOND_ORE);
        // Disabling likewise leaves a block that no longer holds the placeholder.
        server.getPluginManager().disablePlugin(plugin);
        assertEquals(DIAMOND_ORE, b.getType());
    }

    @Test
    public void litRedstoneUsesRedstoneKeysAndPermissions() throws Exception
    {
        // Lit redstone ore reads the redstone-* keys and iron.break.redstone, and it comes back
        // lit rather than as REDSTONE_ORE.
        start("redstone-exp: 9", "redstone-time: 1");
        guest.addPermission("iron.break.redstone");
        Block b = ore(GLOWING_REDSTONE_ORE);
        BlockBreakEvent e = server.breakBlock(guest, b);
        assertFalse(e.isCancelled());
        assertEquals(9, e.getExpToDrop());
        tick(20);
        assertEquals(GLOWING_REDSTONE_ORE, b.getType());
        Block placed = world.getBlockAt(0, 70, 0);
        // Placing lit redstone ore is refused until the guest has iron.place.redstone.
        assertTrue(server.placeBlock(guest, placed, GLOWING_REDSTONE_ORE).isCancelled());
        guest.addPermission("iron.place.redstone");
        assertFalse(server.placeBlock(guest, placed, GLOWING_REDSTONE_ORE).isCancelled());
    }
}
