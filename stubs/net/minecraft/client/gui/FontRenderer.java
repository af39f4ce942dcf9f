// Stand-in for Minecraft's font renderer, not the game: each draw is printed; a character is 6 wide, a §x pair 0.
package net.minecraft.client.gui;

public class FontRenderer {
    public int func_78256_a(String text) {
        return text.replaceAll("§.?", "").length() * 6;
    }

    public int func_78276_b(String text, int x, int y, int color) {
        return draw("drawString", text, x, y, color);
    }

    public int func_175063_a(String text, float x, float y, int color) {
        return draw("drawStringWithShadow", text, x, y, color);
    }

    private int draw(String how, String text, float x, float y, int color) {
        // The colour is printed as given. Minecraft adds full alpha when the top bits are zero.
        System.out.println(how + " \"" + text + "\" at " + (int) x + "," + (int) y + " colour " + Integer.toHexString(color));
        return (int) x + func_78256_a(text);
    }
}
