// Stand-in for Forge's chat event, not Forge: the line that arrived.
package net.minecraftforge.client.event;

import net.minecraft.util.IChatComponent;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * No chat type field and not cancelable, unlike Forge.
 */
public class ClientChatReceivedEvent extends Event {
    public IChatComponent message;

    public ClientChatReceivedEvent(IChatComponent message) { this.message = message; }
}
