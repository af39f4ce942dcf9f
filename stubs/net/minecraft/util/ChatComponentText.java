// Stand-in for Minecraft's chat text, not the game: the text as it was given.
package net.minecraft.util;

public class ChatComponentText implements IChatComponent {
    private final String text;

    public ChatComponentText(String text) { this.text = text; }

    /**
     * Returns the bare text. Minecraft adds style codes and a trailing §r.
     */
    public String func_150254_d() { return text; }

    public String func_150260_c() { return text; }
}
