// Stand-in for Minecraft's player controller, not the game: a window click is printed instead of sent to a server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.entity.EntityPlayerSP;

public class PlayerControllerMP {
    /**
     * Changes no slot and returns nothing. Minecraft also applies the click locally and returns a
     * stack.
     */
    public void func_78753_a(int windowId, int slotId, int mouseButton, int mode, EntityPlayerSP player) {
        System.out.println("windowClick window=" + windowId + " slot=" + slotId + " button=" + mouseButton + " mode=" + mode);
    }
}
