// Stand-in for Minecraft's NBT list, not the game: a list of strings.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.List;

public class NBTTagList {
    private final List<String> strings;

    public NBTTagList(String... strings) { this.strings = Arrays.asList(strings); }

    public int func_74745_c() { return strings.size(); }

    public String func_150307_f(int i) { return strings.get(i); }
}
