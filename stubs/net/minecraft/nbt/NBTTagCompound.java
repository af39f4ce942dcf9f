// Stand-in for Minecraft's NBT compound, not the game: lists of strings under a key (a list is type 9, a string type 8).
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class NBTTagCompound {
    private final Map<String, NBTTagList> tags = new HashMap<>();

    public void func_74782_a(String key, NBTTagList list) { tags.put(key, list); }

    public boolean func_150297_b(String key, int type) { return type == 9 && tags.containsKey(key); }

    public NBTTagList func_150295_c(String key, int type) {
        return type == 8 && tags.containsKey(key) ? tags.get(key) : new NBTTagList();
    }
}
