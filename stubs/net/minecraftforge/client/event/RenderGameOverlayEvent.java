// Stand-in for Forge's overlay events, not Forge: the text layer of a frame, with its resolution.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * No partialTicks or element type, unlike Forge.
 */
public class RenderGameOverlayEvent extends Event {
    public final ScaledResolution resolution;

    public RenderGameOverlayEvent(ScaledResolution resolution) { this.resolution = resolution; }

    public static class Text extends RenderGameOverlayEvent {
        public Text(ScaledResolution resolution) { super(resolution); }
    }
}
