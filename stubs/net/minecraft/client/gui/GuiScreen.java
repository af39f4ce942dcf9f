// Stand-in for Minecraft's screen, not the game: buttons, Escape to close, and mouse events turned into click, release or drag.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui {
    protected List<GuiButton> field_146292_n = new ArrayList<>();
    public int field_146294_l, field_146295_m;
    private int eventButton = -1;

    public void func_73866_w_() {}

    protected void func_146284_a(GuiButton button) throws IOException {}

    public void func_73876_c() {}

    public void func_146282_l() throws IOException {
        if (Keyboard.getEventKeyState()) func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
    }

    public void func_146274_d() throws IOException {
        // The raw event coordinates are used; the real screen scales them to the GUI size and
        // flips y, since LWJGL counts y from the bottom.
        int x = Mouse.getEventX(), y = Mouse.getEventY(), button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) {
            eventButton = button;
            func_73864_a(x, y, button);
        } else if (button != -1) {
            eventButton = -1;
            func_146286_b(x, y, button);
        } else if (eventButton != -1) {
            func_146273_a(x, y, eventButton, 0);
        }
    }

    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) return;
        for (GuiButton b : new ArrayList<>(field_146292_n))
            if (b.func_146116_c(Minecraft.func_71410_x(), mouseX, mouseY)) func_146284_a(b);
    }

    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {}

    protected void func_146286_b(int mouseX, int mouseY, int state) {}

    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == 1) Minecraft.func_71410_x().func_147108_a(null);
    }

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton b : field_146292_n) b.func_146112_a(Minecraft.func_71410_x(), mouseX, mouseY);
    }

    public void func_146276_q_() {}

    public void func_146281_b() {}
}
