// Stand-in for Minecraft's book screen, not the game: it only holds the book.
package net.minecraft.client.gui;

import net.minecraft.item.ItemStack;

public class GuiScreenBook extends GuiScreen {
    private final ItemStack field_146474_h;

    public GuiScreenBook(ItemStack book) { field_146474_h = book; }
}
