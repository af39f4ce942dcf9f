// Stand-in for Minecraft's command sender type, not the game.
package net.minecraft.command;

public interface ICommandSender {}
