// Stand-in for the game server's API: the block and item types the plug-in and its config use, with
// their 1.6.4 ids.
package org.bukkit;

public enum Material
{
    AIR(0), STONE(1), COBBLESTONE(4), WOOD(5), GOLD_ORE(14), IRON_ORE(15), COAL_ORE(16), LAPIS_ORE(21),
    GOLD_BLOCK(41), IRON_BLOCK(42), DIAMOND_ORE(56), DIAMOND_BLOCK(57),
    REDSTONE_ORE(73), GLOWING_REDSTONE_ORE(74), EMERALD_ORE(129), QUARTZ_ORE(153),
    IRON_SPADE(256), IRON_PICKAXE(257), IRON_AXE(258), COAL(263), DIAMOND(264), IRON_SWORD(267),
    WOOD_SWORD(268), WOOD_SPADE(269), WOOD_PICKAXE(270), WOOD_AXE(271),
    STONE_SWORD(272), STONE_SPADE(273), STONE_PICKAXE(274), STONE_AXE(275),
    DIAMOND_SWORD(276), DIAMOND_SPADE(277), DIAMOND_PICKAXE(278), DIAMOND_AXE(279),
    GOLD_SWORD(283), GOLD_SPADE(284), GOLD_PICKAXE(285), GOLD_AXE(286),
    WOOD_HOE(290), STONE_HOE(291), IRON_HOE(292), DIAMOND_HOE(293), GOLD_HOE(294),
    REDSTONE(331), INK_SACK(351), EMERALD(388), QUARTZ(406);

    private final int id;

    Material(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    /**
     * Unlike Bukkit's Material, only the constants listed here exist, so any other id gives null,
     * even one the game defines.
     */
    public static Material getMaterial(int id)
    {
        for (Material m : values())
        {
            if (m.id == id)
            {
                return m;
            }
        }
        return null;
    }
}
