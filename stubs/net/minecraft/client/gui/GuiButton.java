// Stand-in for Minecraft's button, not the game: it keeps its fields and knows when the mouse is over it or clicks it.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiButton extends Gui {
    public int field_146127_k, field_146128_h, field_146129_i, field_146120_f, field_146121_g;
    public String field_146126_j;
    public boolean field_146124_l = true, field_146125_m = true, field_146123_n;

    public GuiButton(int id, int x, int y, int width, int height, String text) {
        field_146127_k = id;
        field_146128_h = x;
        field_146129_i = y;
        field_146120_f = width;
        field_146121_g = height;
        field_146126_j = text;
    }

    /**
     * Draws nothing and sets the hover flag even when hidden. Minecraft does both only for visible
     * buttons.
     */
    public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
        field_146123_n = over(mouseX, mouseY);
    }

    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        return field_146124_l && field_146125_m && over(mouseX, mouseY);
    }

    private boolean over(int x, int y) {
        return x >= field_146128_h && y >= field_146129_i && x < field_146128_h + field_146120_f && y < field_146129_i + field_146121_g;
    }
}
