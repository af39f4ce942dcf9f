// Stand-in for Minecraft's slot, not the game: it holds a stack or nothing.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public class Slot {
    private final ItemStack stack;

    public Slot(ItemStack stack) { this.stack = stack; }

    public boolean func_75216_d() { return stack != null; }

    public ItemStack func_75211_c() { return stack; }
}
