// Stand-in for Minecraft's chat component type, not the game.
package net.minecraft.util;

public interface IChatComponent {
    String func_150254_d();

    String func_150260_c();
}
