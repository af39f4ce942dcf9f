// Stand-in for Minecraft's chest container, not the game: it keeps the chest's inventory.
package net.minecraft.inventory;

public class ContainerChest extends Container {
    private final IInventory chest;

    public ContainerChest(IInventory chest) { this.chest = chest; }

    public IInventory func_85151_d() { return chest; }
}
