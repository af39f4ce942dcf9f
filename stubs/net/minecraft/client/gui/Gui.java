// Stand-in for Minecraft's Gui, not the game: a rectangle is printed.
package net.minecraft.client.gui;

public class Gui {
    public static void func_73734_a(int left, int top, int right, int bottom, int color) {
        System.out.println("drawRect " + left + "," + top + " to " + right + "," + bottom + " colour " + Integer.toHexString(color));
    }
}
