// Stand-in for Minecraft's text field, not the game: text, focus from a click, typing when focused, drawing prints the text.
package net.minecraft.client.gui;

public class GuiTextField extends Gui {
    private final FontRenderer font;
    private final int width, height;
    public int field_146209_f, field_146210_g;
    private String text = "";
    private int maxLength = 32;
    private boolean focused;

    public GuiTextField(int id, FontRenderer font, int x, int y, int width, int height) {
        this.font = font;
        field_146209_f = x;
        field_146210_g = y;
        this.width = width;
        this.height = height;
    }

    public void func_146203_f(int length) { maxLength = length; }

    public void func_146180_a(String text) { this.text = text.length() > maxLength ? text.substring(0, maxLength) : text; }

    public String func_146179_b() { return text; }

    public boolean func_146206_l() { return focused; }

    public void func_146195_b(boolean focused) { this.focused = focused; }

    public void func_146192_a(int mouseX, int mouseY, int mouseButton) {
        focused = mouseX >= field_146209_f && mouseX < field_146209_f + width && mouseY >= field_146210_g && mouseY < field_146210_g + height;
    }

    /**
     * Only Backspace and typing at the end are handled; the real field also keeps a cursor,
     * deletes forwards and takes copy, cut and paste shortcuts.
     */
    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!focused) return false;
        if (keyCode == 14) {
            if (!text.isEmpty()) text = text.substring(0, text.length() - 1);
            return true;
        }
        if (typedChar < ' ' || typedChar == 127 || typedChar == '§') return false;
        func_146180_a(text + typedChar);
        return true;
    }

    public void func_146194_f() { font.func_175063_a(text, field_146209_f + 4, field_146210_g + (height - 8) / 2, 0xE0E0E0); }

    public void func_146178_a() {}
}
