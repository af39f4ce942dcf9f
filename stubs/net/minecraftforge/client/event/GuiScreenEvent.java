// Stand-in for Forge's screen events, not Forge: a key press while a screen is open.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Carries no gui field, unlike Forge.
 */
public class GuiScreenEvent extends Event {
    public static class KeyboardInputEvent extends GuiScreenEvent {
        public static class Pre extends KeyboardInputEvent {}
    }
}
