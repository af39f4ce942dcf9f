// Stand-in for Minecraft's client player, not the game: chat it gets or sends is printed.
package net.minecraft.client.entity;

import net.minecraft.command.ICommandSender;
import net.minecraft.inventory.Container;
import net.minecraft.util.IChatComponent;

public class EntityPlayerSP implements ICommandSender {
    private final String name;
    public Container field_71070_bA;

    public EntityPlayerSP(String name) { this.name = name; }

    public String func_70005_c_() { return name; }

    public void func_145747_a(IChatComponent message) { System.out.println(message.func_150254_d()); }

    public void func_71165_d(String message) { System.out.println("<" + name + "> " + message); }
}
