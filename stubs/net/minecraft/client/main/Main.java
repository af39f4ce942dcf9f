// Stand-in for the game's main class, not the game: loads the mod, joins a world, then takes the player's input line by line.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import com.briraro.BriraRoMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;

import org.lwjgl.input.Mouse;

public class Main {
    /**
     * The first argument is the game folder; the real entry point reads named options and starts
     * the full game loop.
     */
    public static void main(String[] args) throws Exception {
        Minecraft mc = Minecraft.func_71410_x();
        mc.field_71412_D = new File(args.length > 0 ? args[0] : "run");
        new BriraRoMod().init(new FMLInitializationEvent());
        mc.field_71439_g = new EntityPlayerSP("Player");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split(" +");
            if (line.startsWith("/")) {
                if (ClientCommandHandler.instance.func_71556_a(mc.field_71439_g, line) == 0)
                    mc.field_71439_g.func_71165_d(line);
            } else if (w[0].equals("key") && w.length > 1) {
                mc.pressKey(Integer.parseInt(w[1]), w.length > 2 ? w[2].charAt(0) : '\0');
            } else if (w[0].equals("click") && w.length > 2) {
                int x = Integer.parseInt(w[1]), y = Integer.parseInt(w[2]);
                mc.mouseEvent(x, y, 0, true, 0);
                mc.mouseEvent(x, y, 0, false, 0);
            } else if (w[0].equals("scroll") && w.length > 1) {
                mc.mouseEvent(Mouse.getEventX(), Mouse.getEventY(), -1, false, Integer.parseInt(w[1]));
            } else if (w[0].equals("wait") && w.length > 1) {
                Thread.sleep(Long.parseLong(w[1]));
            } else if (w[0].equals("draw")) {
                mc.frame();
            } else {
                MinecraftForge.EVENT_BUS.post(new ClientChatReceivedEvent(new ChatComponentText(line)));
            }
        }
        System.exit(0);
    }
}
