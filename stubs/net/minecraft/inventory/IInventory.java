// Stand-in for Minecraft's inventory type, not the game: its display name.
package net.minecraft.inventory;

import net.minecraft.util.IChatComponent;

public interface IInventory {
    IChatComponent func_145748_c_();
}
