// Stand-in for Minecraft's command base, not the game: name, usage, permission level, aliases and what the command does.
package net.minecraft.command;

import java.util.List;

public abstract class CommandBase {
    public abstract String func_71517_b();

    public abstract String func_71518_a(ICommandSender sender);

    public abstract int func_82362_a();

    public abstract List<String> func_71514_a();

    public abstract void func_71515_b(ICommandSender sender, String[] args);
}
