// Stand-in for Minecraft's item stack, not the game: a name, lore lines and NBT; the tooltip is the name, then the lore.
package net.minecraft.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.nbt.NBTTagCompound;

public class ItemStack {
    private final String name;
    private final List<String> lore;
    private final NBTTagCompound tag;

    public ItemStack(String name, NBTTagCompound tag, String... lore) {
        this.name = name;
        this.tag = tag;
        this.lore = Arrays.asList(lore);
    }

    public NBTTagCompound func_77978_p() { return tag; }

    /**
     * Ignores advanced. Minecraft also styles the lines and adds more.
     */
    public List<String> func_82840_a(EntityPlayerSP player, boolean advanced) {
        List<String> tooltip = new ArrayList<>();
        tooltip.add(name);
        tooltip.addAll(lore);
        return tooltip;
    }
}
