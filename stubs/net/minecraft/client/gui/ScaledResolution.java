// Stand-in for Minecraft's scaled resolution, not the game: the GUI's width and height.
package net.minecraft.client.gui;

public class ScaledResolution {
    private final int width, height;

    /**
     * The size is given directly, not worked out from the window.
     */
    public ScaledResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int func_78326_a() { return width; }

    public int func_78328_b() { return height; }
}
