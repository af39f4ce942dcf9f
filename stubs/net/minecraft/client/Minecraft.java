// Stand-in for Minecraft 1.8.9's client, not the game: one instance, no game loop, and a host side that feeds it keys, mouse and frames.
package net.minecraft.client;

import java.io.File;
import java.lang.reflect.Field;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class Minecraft {
    public static final int WIDTH = 427, HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    public File field_71412_D = new File("run");
    public EntityPlayerSP field_71439_g;
    public GuiScreen field_71462_r;
    public FontRenderer field_71466_p = new FontRenderer();
    public PlayerControllerMP field_71442_b = new PlayerControllerMP();

    public static Minecraft func_71410_x() { return INSTANCE; }

    /**
     * The task runs at once on the calling thread; the real client runs it at once only on its
     * main thread and otherwise queues it for that thread.
     */
    public synchronized void func_152344_a(Runnable task) { task.run(); }

    public synchronized void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null) field_71462_r.func_146281_b();
        field_71462_r = screen;
        if (screen != null) {
            screen.field_146294_l = WIDTH;
            screen.field_146295_m = HEIGHT;
            screen.func_73866_w_();
        }
    }

    // ── host side: what the game loop and LWJGL's devices would do ──
    public synchronized void pressKey(int key, char character) throws Exception {
        Object event = field(Keyboard.class, "current_event").get(null);
        field(event.getClass(), "key").set(event, key);
        field(event.getClass(), "state").set(event, true);
        field(event.getClass(), "character").set(event, (int) character);
        if (field_71462_r != null) {
            MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardInputEvent.Pre());
            field_71462_r.func_146282_l();
        } else {
            MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent());
        }
    }

    public synchronized void mouseEvent(int x, int y, int button, boolean pressed, int wheel) throws Exception {
        field(Mouse.class, "event_x").set(null, x);
        field(Mouse.class, "event_y").set(null, y);
        field(Mouse.class, "eventButton").set(null, button);
        field(Mouse.class, "eventState").set(null, pressed);
        field(Mouse.class, "event_dwheel").set(null, wheel);
        if (field_71462_r != null) field_71462_r.func_146274_d();
    }

    public synchronized void frame() {
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Text(new ScaledResolution(WIDTH, HEIGHT)));
        if (field_71462_r != null) {
            field_71462_r.func_73876_c();
            field_71462_r.func_73863_a(Mouse.getEventX(), Mouse.getEventY(), 0);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
