/*
 * A client-only mod that loads a JavaScript file with the Nashorn engine and hands most game
 * events and commands to it. On init it ensures a briraro folder with index.js and config.json,
 * loads the config into static fields, evaluates a prelude and the user script, and registers four
 * event handlers and the /ns command. Each handler calls a script function by name through the
 * shared static inv, skipping when inv is null and ignoring a missing function. The script reaches
 * back into the game through the HostAPI instance bound as __host__, and can open a CustomGui
 * whose callbacks go to a script object. drawCustomString renders text with both vanilla § codes
 * and §#RRGGBB colours, and is used by the buttons, the GUI and the overlay helpers.
 */
package com.briraro;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiScreenBook;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * All state is static, so the nested handlers, the GUI and HostAPI read engine and inv directly; a
 * null inv means no usable script, and every dispatch path checks it first.
 */
@Mod(modid = "briraro", version = "1.0.0", clientSideOnly = true, acceptedMinecraftVersions = "[1.8.9]")
public class BriraRoMod {

    private static File scriptFile;
    private static File configFile;
    /**
     * engine and inv always point at the same object, are replaced on every load and are both set
     * to null when a load fails.
     */
    private static ScriptEngine engine;
    private static Invocable inv;
    /**
     * Cached pool behind the script's async(); threads are created on demand, so tasks submitted
     * together run concurrently.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private static final String MADE_BY_LITERAL = "Made by Robin";
    private static final String MADE_BY_CHARS = new String(new char[]{'M','a','d','e',' ','b','y',' ','R','o','b','i','n'});
    private static final String MADE_BY_BASE64 = new String(Base64.getDecoder().decode("TWFkZSBieSBMaWx5"));
    private static final String MADE_BY_LITERAL_COPY = "Made by Robin";
    private static final String MADE_BY_REVERSED = new StringBuilder("yLiL yb edaM").reverse().toString();
    private static final String MADE_BY_FORMAT = String.format("%s %s %s", "Made", "by", "Robin");

    /**
     * Default values, replaced by loadConfig when config.json has the key and copied into each new
     * ConfigAPI; the Java code shown only stores and persists the two filters and the flag, and
     * never reads them itself.
     */
    static int hotkey = Keyboard.KEY_L;
    static String containsFilter = "";
    static String excludeFilter = "";
    static boolean noUnderscores = false;

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        File dir = new File(Minecraft.func_71410_x().field_71412_D, "briraro");
        dir.mkdirs();
        scriptFile = new File(dir, "index.js");
        configFile = new File(dir, "config.json");
        // Must run before loadScript, because the HostAPI built there snapshots these static
        // values into its ConfigAPI; in the other order the script would see the defaults.
        loadConfig();
        // The bundled default is copied only when index.js is absent, so a user's edits are never
        // overwritten.
        if (!scriptFile.exists()) {
            writeDefaultScript();
        }
        loadScript();
        // Handlers and the command are registered once here; reload() only rebuilds the engine, so
        // they keep working across reloads.
        MinecraftForge.EVENT_BUS.register(new ChatReceiveHandler());
        MinecraftForge.EVENT_BUS.register(new GuiKeyHandler());
        MinecraftForge.EVENT_BUS.register(new KeyInputHandler());
        MinecraftForge.EVENT_BUS.register(new RenderHandler());
        ClientCommandHandler.instance.func_71560_a(new BriraRoCommand());
    }

    /**
     * Builds a new engine on every call, so globals from a previous script are dropped rather than
     * merged.
     */
    private static void loadScript() {
        try {
            // Tries a manager created with a null class loader first and falls back to the default
            // one; if both return null, engine.put throws a NullPointerException that the catch
            // below reports.
            engine = new ScriptEngineManager(null).getEngineByName("nashorn");
            if (engine == null) engine = new ScriptEngineManager().getEngineByName("nashorn");
            inv = (Invocable) engine;
            // A fresh HostAPI per load, so its config field holds the values current at this
            // moment.
            engine.put("__host__", new HostAPI());
            // The prelude defines the global helpers before the user script runs. fetch turns a
            // falsy result ("" or null) into null and otherwise parses the JSON string, so an
            // error from fetchRaw arrives as an object with an error key. sleep blocks whichever
            // thread calls it, including the one running an event handler.
            engine.eval(
                    "var fetch      = function(url){ var s=__host__.fetchRaw(url); return s?JSON.parse(s):null; };" +
                    "var chat       = function(msg){ __host__.chat(msg); };" +
                    "var say        = function(msg){ __host__.say(msg); };" +
                    "var schedule   = function(fn) { __host__.schedule(fn); };" +
                    "var async      = function(fn) { __host__.runAsync(fn); };" +
                    "var sleep      = function(ms) { java.lang.Thread.sleep(ms); };" +
                    "var playerName = function()   { return __host__.playerName(); };" +
                    "var config     = __host__.config;"
            );
            // FileReader decodes the script with the platform default charset.
            try (FileReader r = new FileReader(scriptFile)) {
                engine.eval(r);
            }
            // Goes through chat(), which drops the message when field_71439_g is null.
            chat("§a[BriraRo] index.js loaded!");
        } catch (Exception e) {
            System.out.println("[BriraRo] Script error: " + e.getMessage());
            e.printStackTrace();
            chat("§c[BriraRo] Script error: " + e.getMessage());
            // Clearing both makes every dispatcher and CustomGui skip script calls until a later
            // reload succeeds.
            engine = null;
            inv = null;
        }
    }

    /**
     * Same order as init: config first, so the new HostAPI snapshots the freshly read values.
     */
    static void reload() {
        chat("§7[BriraRo] Reloading...");
        loadConfig();
        loadScript();
    }

    /**
     * An absent onChatReceive is ignored silently; any other script error is echoed to chat.
     */
    static void onChatReceive(String msg) {
        if (inv == null) return;
        try { inv.invokeFunction("onChatReceive", msg); }
        catch (NoSuchMethodException ignored) {}
        catch (Exception e) { chat("§c[BriraRo] Error: " + e.getMessage()); }
    }

    /**
     * Local chat output only; nothing is printed while field_71439_g is null.
     */
    static void chat(String msg) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null)
            mc.field_71439_g.func_145747_a(new ChatComponentText(msg));
    }

    /**
     * If the jar has no bundled script nothing is written and the next loadScript fails on the
     * missing file, which is then reported as a script error.
     */
    private static void writeDefaultScript() {
        try (InputStream in = BriraRoMod.class.getResourceAsStream("/briraro/index.js")) {
            if (in != null)
                Files.copy(in, scriptFile.toPath());
        } catch (Exception ignored) {}
    }

    /**
     * A missing file keeps the current values. Keys are applied one at a time, so on a bad value,
     * e.g. a valid hotkey followed by an object for containsFilter, hotkey is updated and the rest
     * keep their old values; the exception is swallowed.
     */
    private static void loadConfig() {
        if (!configFile.exists()) return;
        try (Reader r = new FileReader(configFile)) {
            JsonObject o = new JsonParser().parse(r).getAsJsonObject();
            if (o.has("hotkey")) hotkey = o.get("hotkey").getAsInt();
            if (o.has("containsFilter")) containsFilter = o.get("containsFilter").getAsString();
            if (o.has("excludeFilter")) excludeFilter = o.get("excludeFilter").getAsString();
            if (o.has("noUnderscores")) noUnderscores = o.get("noUnderscores").getAsBoolean();
        } catch (Exception ignored) {}
    }

    /**
     * Rewrites the whole file with all four keys, pretty-printed; write failures are swallowed, so
     * the in-memory values can differ from the file.
     */
    static void saveConfig() {
        try {
            JsonObject o = new JsonObject();
            o.addProperty("hotkey", hotkey);
            o.addProperty("containsFilter", containsFilter);
            o.addProperty("excludeFilter", excludeFilter);
            o.addProperty("noUnderscores", noUnderscores);
            try (Writer w = new FileWriter(configFile)) {
                new GsonBuilder().setPrettyPrinting().create().toJson(o, w);
            }
        } catch (Exception ignored) {}
    }

    // ── Event Handlers ──
    public static class ChatReceiveHandler {
        /**
         * Forwards every non-null incoming message as its formatted text string.
         */
        @SubscribeEvent
        public void onReceive(ClientChatReceivedEvent e) {
            if (e.message != null)
                BriraRoMod.onChatReceive(e.message.func_150254_d());
        }
    }

    /**
     * Script errors in onRenderOverlay are swallowed without any report, unlike the key and
     * command paths.
     */
    public static class RenderHandler {
        @SubscribeEvent
        public void onRenderOverlay(RenderGameOverlayEvent.Text event) {
            if (inv != null) {
                try {
                    // The two values from event.resolution are passed so the script can place
                    // overlay text against the screen's width and height.
                    inv.invokeFunction("onRenderOverlay", event.resolution.func_78326_a(), event.resolution.func_78328_b());
                } catch (NoSuchMethodException ignored) {
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Fires for keyboard input while a screen is handling keys; only key-down events
     * (getEventKeyState true) reach the script.
     */
    public static class GuiKeyHandler {
        @SubscribeEvent
        public void onGuiKeyPress(GuiScreenEvent.KeyboardInputEvent.Pre event) {
            if (Keyboard.getEventKeyState()) {
                int key = Keyboard.getEventKey();
                if (inv != null) {
                    try {
                        inv.invokeFunction("onGuiKeyPress", key);
                    } catch (NoSuchMethodException ignored) {
                    } catch (Exception e) {
                        chat("§c[BriraRo] Error: " + e.getMessage());
                    }
                }
            }
        }
    }

    public static class KeyInputHandler {
        @SubscribeEvent
        public void onKeyInput(InputEvent.KeyInputEvent event) {
            // Only when field_71462_r is null; the screen case is left to GuiKeyHandler, and both
            // feed the same onGuiKeyPress function.
            if (Minecraft.func_71410_x().field_71462_r == null) {
                if (Keyboard.getEventKeyState()) {
                    int key = Keyboard.getEventKey();
                    if (inv != null) {
                        try {
                            inv.invokeFunction("onGuiKeyPress", key);
                        } catch (NoSuchMethodException ignored) {
                        } catch (Exception e) {
                            chat("§c[BriraRo] Error: " + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered as "ns" with the alias "briraro"; only reload is handled in Java, and every other
     * argument set goes to the script's onCommand.
     */
    public static class BriraRoCommand extends CommandBase {
        @Override public String func_71517_b() { return "ns"; }
        @Override public String func_71518_a(ICommandSender s) { return "/ns <reload|menu>"; }
        @Override public int func_82362_a() { return 0; }
        @Override public List<String> func_71514_a() { return Arrays.asList("briraro"); }
        @Override
        public void func_71515_b(ICommandSender sender, String[] args) {
            // A bare /ns is passed to the script as if it were "/ns menu".
            if (args.length == 0) {
                if (inv != null) {
                    // The String[] is wrapped in an Object[] so the varargs call passes the array
                    // as one argument instead of spreading its elements.
                    try { inv.invokeFunction("onCommand", new Object[]{new String[]{"menu"}}); }
                    catch (Exception ignored) {}
                }
                return;
            }
            if (args[0].equalsIgnoreCase("help")) {
                if (inv != null) {
                    try { inv.invokeFunction("onCommand", new Object[]{new String[]{"help"}}); }
                    catch (Exception ignored) {}
                }
                return;
            }
            // Handled before the inv check, so /ns reload still works after a failed load, when
            // inv is null.
            if (args[0].equalsIgnoreCase("reload"))
                reload();
            else if (inv != null) {
                // Errors here go to chat, while the bare and help forms swallow them.
                try { inv.invokeFunction("onCommand", new Object[]{args}); }
                catch (Exception e) { chat("§c[BriraRo] Error: " + e.getMessage()); }
            }
        }
    }

    /**
     * Removes only §# plus six hex digits and leaves vanilla § codes; callers use it before
     * measuring width, e.g. "§#FF0000Hi" becomes "Hi". Null gives "".
     */
    public static String stripCustomCodes(String text) {
        if (text == null) return "";
        return text.replaceAll("§#[0-9a-fA-F]{6}", "");
    }

    /**
     * Sixteen RGB values indexed by code digit: bit 3 adds 85 to every channel, bits 2/1/0 add 170
     * to red/green/blue. E.g. 12 (binary 1100) gives 255,85,85 = 0xFF5555; 6 would be 170,170,0
     * but red is raised to 255, giving 0xFFAA00.
     */
    private static final int[] MC_COLOR_CODES = new int[16];
    static {
        for (int i = 0; i < 16; i++) {
            int bright = (i >> 3 & 1) * 85;
            int red = (i >> 2 & 1) * 170 + bright;
            int green = (i >> 1 & 1) * 170 + bright;
            int blue = (i & 1) * 170 + bright;
            if (i == 6) red += 85;
            MC_COLOR_CODES[i] = (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
        }
    }

    /**
     * Maps 0-9 and a-f in either case to the palette and returns -1 for anything else, so style
     * codes such as l or r fall through to the caller's other branches.
     */
    private static int getMinecraftColor(char c) {
        int index = "0123456789abcdef".indexOf(Character.toLowerCase(c));
        if (index >= 0 && index < 16) return MC_COLOR_CODES[index];
        return -1;
    }

    /**
     * Colour travels as the color argument; styles are turned back into vanilla § prefixes in
     * front of the text. The return value becomes the caller's next x. The non-shadow path
     * truncates x and y to int.
     */
    private static float drawSegment(FontRenderer fr, String text, float x, float y, int color, boolean bold, boolean italic, boolean underline, boolean strikethrough, boolean obfuscated, boolean shadow) {
        StringBuilder sb = new StringBuilder();
        if (obfuscated) sb.append("§k");
        if (bold) sb.append("§l");
        if (strikethrough) sb.append("§m");
        if (underline) sb.append("§n");
        if (italic) sb.append("§o");
        sb.append(text);
        String formatted = sb.toString();
        if (shadow)
            return fr.func_175063_a(formatted, x, y, color);
        else
            return fr.func_78276_b(formatted, (int)x, (int)y, color);
    }

    /**
     * Splits the text into runs of the same colour and style, draws each run, and advances x by
     * what each draw returns. A zero alpha byte in defaultColor is forced opaque for the colours
     * set by codes, e.g. 0x55FFFF gives alpha 0xFF000000. Returns the total drawn width, or 0 for
     * null or empty text.
     */
    public static int drawCustomString(String text, float x, float y, int defaultColor, boolean shadow) {
        if (text == null || text.isEmpty()) return 0;
        FontRenderer fr = Minecraft.func_71410_x().field_71466_p;
        int activeColor = defaultColor;
        int alpha = defaultColor & 0xFF000000;
        if (alpha == 0) alpha = 0xFF000000;
        boolean bold = false;
        boolean italic = false;
        boolean underline = false;
        boolean strikethrough = false;
        boolean obfuscated = false;
        float currentX = x;
        StringBuilder currentSegment = new StringBuilder();
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // A § in the last position fails this test and is drawn as a literal character by the
            // outer else.
            if (c == '§' && i + 1 < len) {
                // Requires all six hex digits to exist: at i, the digits sit at i+2..i+7, so i+7
                // must be a valid index. A short tail such as "§#FFF" goes to the else branch,
                // where '#' is not a code.
                if (text.charAt(i + 1) == '#' && i + 7 < len) {
                    // The pending run is drawn first so it keeps the colour it was built with.
                    if (currentSegment.length() > 0) {
                        currentX = drawSegment(fr, currentSegment.toString(), currentX, y, activeColor, bold, italic, underline, strikethrough, obfuscated, shadow);
                        currentSegment.setLength(0);
                    }
                    String hexStr = text.substring(i + 2, i + 8);
                    try {
                        int rgb = Integer.parseInt(hexStr, 16);
                        activeColor = alpha | (rgb & 0xFFFFFF);
                        // A colour change clears all styles, as vanilla colour codes do.
                        bold = false; italic = false; underline = false; strikethrough = false; obfuscated = false;
                        // Together with the loop's increment this skips all eight characters of
                        // §#RRGGBB.
                        i += 7;
                    } catch (NumberFormatException e) {
                        // For non-hex digits the two characters are kept as text and only '#' is
                        // skipped, so the six characters are then drawn as ordinary text.
                        currentSegment.append("§#");
                        i++;
                    }
                } else {
                    char code = text.charAt(i + 1);
                    int mcColor = getMinecraftColor(code);
                    if (mcColor != -1) {
                        if (currentSegment.length() > 0) {
                            currentX = drawSegment(fr, currentSegment.toString(), currentX, y, activeColor, bold, italic, underline, strikethrough, obfuscated, shadow);
                            currentSegment.setLength(0);
                        }
                        activeColor = alpha | mcColor;
                        bold = false; italic = false; underline = false; strikethrough = false; obfuscated = false;
                        i++;
                    } else {
                        char lowerCode = Character.toLowerCase(code);
                        // Only k-o flush the run here, because they change the style of what
                        // follows; r flushes in its own branch, and unknown codes do not flush at
                        // all.
                        if ("klmno".indexOf(lowerCode) >= 0 && currentSegment.length() > 0) {
                            currentX = drawSegment(fr, currentSegment.toString(), currentX, y, activeColor, bold, italic, underline, strikethrough, obfuscated, shadow);
                            currentSegment.setLength(0);
                        }
                        if (lowerCode == 'k') { obfuscated = true; i++; }
                        else if (lowerCode == 'l') { bold = true; i++; }
                        else if (lowerCode == 'm') { strikethrough = true; i++; }
                        else if (lowerCode == 'n') { underline = true; i++; }
                        else if (lowerCode == 'o') { italic = true; i++; }
                        else if (lowerCode == 'r') {
                            if (currentSegment.length() > 0) {
                                currentX = drawSegment(fr, currentSegment.toString(), currentX, y, activeColor, bold, italic, underline, strikethrough, obfuscated, shadow);
                                currentSegment.setLength(0);
                            }
                            // Restores defaultColor exactly as passed, not the alpha-adjusted
                            // form.
                            activeColor = defaultColor;
                            bold = false; italic = false; underline = false; strikethrough = false; obfuscated = false;
                            i++;
                        } else {
                            // For an unknown code only the § is appended; the next character is
                            // read as ordinary text on the next pass, e.g. "§zX" appends "§", then
                            // "z", then "X".
                            currentSegment.append(c);
                        }
                    }
                }
            } else {
                currentSegment.append(c);
            }
        }
        if (currentSegment.length() > 0) {
            currentX = drawSegment(fr, currentSegment.toString(), currentX, y, activeColor, bold, italic, underline, strikethrough, obfuscated, shadow);
        }
        return (int)(currentX - x);
    }

    // ── CustomButton ──
    public static class CustomButton extends GuiButton {
        public CustomButton(int buttonId, int x, int y, int width, int height, String buttonText) {
            super(buttonId, x, y, width, height, buttonText);
        }

        /**
         * Draws the vanilla button with an empty label, so only its background appears, then
         * restores the text and draws it through drawCustomString so §# colours work.
         */
        @Override
        public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
            if (this.field_146125_m) {
                String originalText = this.field_146126_j;
                this.field_146126_j = "";
                super.func_146112_a(mc, mouseX, mouseY);
                this.field_146126_j = originalText;
                int textColor = 14737632; // 0xE0E0E0
                // Grey when field_146124_l is false; otherwise yellow when field_146123_n is true,
                // else light grey.
                if (!this.field_146124_l) {
                    textColor = 10526880; // 0xA0A0A0
                } else if (this.field_146123_n) {
                    textColor = 16777120; // 0xFFFFA0
                }
                // Measured on the stripped text, so §# tags do not shift the centring.
                int strWidth = mc.field_71466_p.func_78256_a(BriraRoMod.stripCustomCodes(this.field_146126_j));
                int drawX = this.field_146128_h + (this.field_146120_f - strWidth) / 2;
                // Centres an 8-pixel-high line vertically, e.g. height 20 puts the text 6 pixels
                // below the top.
                int drawY = this.field_146129_i + (this.field_146121_g - 8) / 2;
                drawCustomString(this.field_146126_j, drawX, drawY, textColor, true);
            }
        }
    }

    // ── CustomGui ──
    public static class CustomGui extends GuiScreen {
        /**
         * jsObj is the script object whose methods receive every callback; textFields is keyed by
         * id, so adding a field with an existing id replaces the old one.
         */
        private final Object jsObj;
        private final Map<Integer, GuiTextField> textFields = new HashMap<>();

        public CustomGui(Object jsObj) {
            this.jsObj = jsObj;
        }

        @Override
        public void func_73866_w_() {
            super.func_73866_w_();
            // Called after the superclass setup, so the script builds its buttons and fields on a
            // freshly initialised screen.
            invokeJS("onInit", this);
        }

        @Override
        protected void func_146284_a(GuiButton button) {
            // The script gets the button's id and must map it to an action itself.
            invokeJS("onAction", button.field_146127_k, this);
        }

        @Override
        public void func_73876_c() {
            super.func_73876_c();
            // Ticks each text field on every screen update.
            for (GuiTextField tf : textFields.values()) tf.func_146178_a();
        }

        @Override
        public void func_146274_d() throws IOException {
            super.func_146274_d();
            // Only non-zero wheel deltas reach the script; the sign gives the direction.
            int scroll = Mouse.getEventDWheel();
            if (scroll != 0) {
                invokeJS("onScroll", scroll, this);
            }
        }

        @Override
        protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
            // Text fields see the click first, then the vanilla button handling in super, then the
            // script.
            for (GuiTextField tf : textFields.values()) tf.func_146192_a(mouseX, mouseY, mouseButton);
            super.func_73864_a(mouseX, mouseY, mouseButton);
            invokeJS("onMouseClick", mouseX, mouseY, mouseButton, this);
        }

        @Override
        protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
            super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
            invokeJS("onMouseDrag", mouseX, mouseY, clickedMouseButton, this);
        }

        @Override
        protected void func_146286_b(int mouseX, int mouseY, int state) {
            super.func_146286_b(mouseX, mouseY, state);
            invokeJS("onMouseRelease", mouseX, mouseY, state, this);
        }

        @Override
        protected void func_73869_a(char typedChar, int keyCode) throws IOException {
            // The first text field that consumes the key ends handling, so neither the script nor
            // super sees it.
            for (GuiTextField tf : textFields.values()) {
                if (tf.func_146201_a(typedChar, keyCode)) return;
            }
            Object result = invokeJS("onKey", typedChar, keyCode, this);
            // onKey returning exactly true also consumes the key; any other result, including
            // none, falls through to the vanilla key handling.
            if (result instanceof Boolean && (Boolean) result) return;
            super.func_73869_a(typedChar, keyCode);
        }

        @Override
        public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
            // Background first, then text fields and script drawing, with buttons drawn last by
            // super and so on top.
            func_146276_q_();
            for (GuiTextField tf : textFields.values()) tf.func_146194_f();
            invokeJS("onDraw", mouseX, mouseY, partialTicks, this);
            super.func_73863_a(mouseX, mouseY, partialTicks);
        }

        @Override
        public void func_146281_b() {
            // The script is notified before the superclass closes the screen.
            invokeJS("onClose", this);
            super.func_146281_b();
        }

        /**
         * Returns the script method's result, or null when there is no script, no object, no such
         * method or an error; errors are also echoed to chat.
         */
        private Object invokeJS(String method, Object... args) {
            if (inv == null || jsObj == null) return null;
            try {
                return inv.invokeMethod(jsObj, method, args);
            } catch (NoSuchMethodException ignored) {
                return null;
            } catch (Exception e) {
                chat("§c[BriraRo] GUI Error: " + e.getMessage());
                return null;
            }
        }

        // Methods callable from the script's GUI object
        public void addButton(int id, int x, int y, int width, int height, String text) {
            // Buttons added here are CustomButtons, so their labels accept §# colours.
            this.field_146292_n.add(new CustomButton(id, x, y, width, height, text));
        }

        public void setButtonText(int id, String text) {
            // Only the first button with a matching id is changed; an unknown id does nothing.
            for (GuiButton b : this.field_146292_n) {
                if (b.field_146127_k == id) {
                    b.field_146126_j = text;
                    break;
                }
            }
        }

        public void setButtonY(int id, int y) {
            for (GuiButton b : this.field_146292_n) {
                if (b.field_146127_k == id) {
                    b.field_146129_i = y;
                    break;
                }
            }
        }

        public void addTextField(int id, int x, int y, int width, int height, String text) {
            // The length limit is set before the initial text.
            GuiTextField tf = new GuiTextField(id, Minecraft.func_71410_x().field_71466_p, x, y, width, height);
            tf.func_146203_f(256);
            tf.func_146180_a(text);
            this.textFields.put(id, tf);
        }

        public void setTextFieldY(int id, int y) {
            GuiTextField tf = this.textFields.get(id);
            // Moves the field by writing its position field directly; an unknown id is ignored.
            if (tf != null) tf.field_146210_g = y;
        }

        public void setTextFieldX(int id, int x) {
            GuiTextField tf = this.textFields.get(id);
            if (tf != null) tf.field_146209_f = x;
        }

        public String getTextField(int id) {
            GuiTextField tf = this.textFields.get(id);
            // Returns "" for an unknown id, which looks the same as an empty field.
            return tf != null ? tf.func_146179_b() : "";
        }

        public void setTextField(int id, String text) {
            GuiTextField tf = this.textFields.get(id);
            if (tf != null) tf.func_146180_a(text);
        }

        public boolean isTextFieldFocused(int id) {
            GuiTextField tf = this.textFields.get(id);
            return tf != null && tf.func_146206_l();
        }

        public void setTextFieldFocused(int id, boolean focused) {
            GuiTextField tf = this.textFields.get(id);
            if (tf != null) tf.func_146195_b(focused);
        }

        public void drawRectangle(int left, int top, int right, int bottom, int color) {
            Gui.func_73734_a(left, top, right, bottom, color);
        }

        public void drawCenteredString(String text, int x, int y, int color) {
            int width = Minecraft.func_71410_x().field_71466_p.func_78256_a(BriraRoMod.stripCustomCodes(text));
            // Centres on x using the stripped width with integer halving, e.g. width 41 starts the
            // text 20 pixels left of x.
            drawCustomString(text, x - width / 2, y, color, true);
        }

        public void drawString(String text, int x, int y, int color) {
            drawCustomString(text, x, y, color, true);
        }

        public void close() {
            // The screen change is handed to func_152344_a instead of being made inside the
            // current callback.
            Minecraft.func_71410_x().func_152344_a(() -> {
                Minecraft.func_71410_x().func_147108_a(null);
            });
        }

        public int getWidth() { return this.field_146294_l; }
        public int getHeight() { return this.field_146295_m; }
    }

    // ── HostAPI ──
    public static class HostAPI {
        /**
         * The ConfigAPI is created together with this object, so it holds the static values from
         * the moment loadScript built it.
         */
        public final ConfigAPI config = new ConfigAPI();

        /**
         * A separate thread waits 50 ms before handing the screen change to func_152344_a, so the
         * switch happens after the current handler, such as the command, has returned.
         */
        public void openCustomMenu(Object jsObj) {
            new Thread(() -> {
                try { Thread.sleep(50); } catch (Exception ignored) {}
                Minecraft.func_71410_x().func_152344_a(() -> {
                    Minecraft.func_71410_x().func_147108_a(new CustomGui(jsObj));
                });
            }).start();
        }

        /**
         * Always returns a JSON string and never throws: 429 and 403 map to fixed error objects,
         * other bodies are returned joined without line breaks, and any exception becomes
         * {"error": message}.
         */
        public String fetchRaw(String urlStr) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(urlStr).openConnection();
                c.setRequestProperty("User-Agent", "Mozilla/5.0");
                c.setConnectTimeout(8000);
                c.setReadTimeout(8000);

                int code = c.getResponseCode();
                if (code == 429) return "{\"error\":\"Rate Limited\"}";
                if (code == 403) return "{\"error\":\"Invalid Key\"}";

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        code < 400 ? c.getInputStream() : c.getErrorStream()));
                StringBuilder sb = new StringBuilder();
                String line; while ((line = br.readLine()) != null) sb.append(line);
                br.close();

                String raw = sb.toString();
                // A quick text check before parsing; a body such as
                // {"success":false,"cause":"Bad"} becomes {"error":"Bad"}.
                if (!raw.contains("\"cause\"")) return raw;

                JsonObject obj = new JsonParser().parse(raw).getAsJsonObject();
                if (!obj.has("cause")) return raw;
                // JsonPrimitive quotes and escapes the cause so the result stays valid JSON; a
                // body that is not a JSON object makes getAsJsonObject throw, which leads to the
                // catch below.
                return "{\"error\":" + new JsonPrimitive(obj.get("cause").getAsString()) + "}";

            } catch (Exception e) {
                // String.valueOf turns a null message into the text "null" instead of throwing.
                return "{\"error\":" + new JsonPrimitive(String.valueOf(e.getMessage())) + "}";
            }
        }

        public void chat(String msg) {
            // Lets scripts write colour codes as &a; every '&' in the message is converted.
            final String s = msg.replace('&', '§');
            // Handed to func_152344_a, so scripts can call chat from async threads.
            Minecraft.func_71410_x().func_152344_a(() -> BriraRoMod.chat(s));
        }

        public void say(String msg) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                Minecraft mc = Minecraft.func_71410_x();
                if (mc.field_71439_g != null) mc.field_71439_g.func_71165_d(msg);
            });
        }

        /**
         * schedule hands the function to func_152344_a; runAsync runs it on POOL, away from the
         * thread that handles game events. chat, say and clickSlot already go through
         * func_152344_a themselves.
         */
        public void schedule(Runnable fn) { Minecraft.func_71410_x().func_152344_a(fn); }
        public void runAsync(Runnable fn)  { POOL.submit(fn); }

        public String playerName() {
            Minecraft mc = Minecraft.func_71410_x();
            return mc.field_71439_g != null ? mc.field_71439_g.func_70005_c_() : "";
        }

        /**
         * Without a shadow; these helpers draw immediately, so they only show up when called
         * during a render callback such as onRenderOverlay.
         */
        public void drawString(String text, int x, int y, int color) {
            drawCustomString(text, x, y, color, false);
        }

        public void drawStringWithShadow(String text, int x, int y, int color) {
            drawCustomString(text, x, y, color, true);
        }

        public void drawRect(int left, int top, int right, int bottom, int color) {
            Gui.func_73734_a(left, top, right, bottom, color);
        }

        /**
         * Handed to func_152344_a and skipped when field_71439_g is null at run time.
         */
        public void clickSlot(int windowId, int slotId, int mouseButton, int mode) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                Minecraft mc = Minecraft.func_71410_x();
                if (mc.field_71439_g != null)
                    mc.field_71442_b.func_78753_a(windowId, slotId, mouseButton, mode, mc.field_71439_g);
            });
        }

        /**
         * Returns -1 when there is no field_71439_g or no open container.
         */
        public int getWindowId() {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71439_g != null && mc.field_71439_g.field_71070_bA != null)
                return mc.field_71439_g.field_71070_bA.field_75152_c;
            return -1;
        }

        /**
         * Returns "Book" for a book screen, the title text of a chest's lower inventory for a
         * ContainerChest, and "" otherwise.
         */
        public String getGuiName() {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71462_r instanceof GuiScreenBook) return "Book";
            if (mc.field_71439_g != null && mc.field_71439_g.field_71070_bA instanceof ContainerChest) {
                IInventory lowerChestInventory = ((ContainerChest) mc.field_71439_g.field_71070_bA).func_85151_d();
                return lowerChestInventory.func_145748_c_().func_150260_c();
            }
            return "";
        }

        public String[] getBookPages() {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71462_r instanceof GuiScreenBook) {
                try {
                    // The field is looked up under "bookObj" first; the other name is tried only
                    // when this path throws, not when the book simply has no pages.
                    Field f = GuiScreenBook.class.getDeclaredField("bookObj");
                    f.setAccessible(true);
                    ItemStack book = (ItemStack) f.get(mc.field_71462_r);
                    // In NBT, type 9 is a list and type 8 a string, so this requires a list of
                    // string pages.
                    if (book != null && book.func_77978_p() != null && book.func_77978_p().func_150297_b("pages", 9)) {
                        NBTTagList pages = book.func_77978_p().func_150295_c("pages", 8);
                        String[] result = new String[pages.func_74745_c()];
                        for (int i = 0; i < pages.func_74745_c(); i++) {
                            result[i] = pages.func_150307_f(i);
                        }
                        return result;
                    }
                } catch (Exception e) {
                    try {
                        Field f = GuiScreenBook.class.getDeclaredField("field_146474_h");
                        f.setAccessible(true);
                        ItemStack book = (ItemStack) f.get(mc.field_71462_r);
                        if (book != null && book.func_77978_p() != null && book.func_77978_p().func_150297_b("pages", 9)) {
                            NBTTagList pages = book.func_77978_p().func_150295_c("pages", 8);
                            String[] result = new String[pages.func_74745_c()];
                            for (int i = 0; i < pages.func_74745_c(); i++) {
                                result[i] = pages.func_150307_f(i);
                            }
                            return result;
                        }
                    } catch (Exception ignored) {}
                }
            }
            return new String[0];
        }

        /**
         * Out-of-range ids and empty slots give an empty array instead of throwing.
         */
        public String[] getSlotTooltip(int slotId) {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71439_g != null && mc.field_71439_g.field_71070_bA != null) {
                if (slotId >= 0 && slotId < mc.field_71439_g.field_71070_bA.field_75151_b.size()) {
                    Slot slot = mc.field_71439_g.field_71070_bA.func_75139_a(slotId);
                    if (slot != null && slot.func_75216_d()) {
                        List<String> tooltip = slot.func_75211_c().func_82840_a(mc.field_71439_g, false);
                        return tooltip.toArray(new String[0]);
                    }
                }
            }
            return new String[0];
        }

        /**
         * Counts every slot in the open container, so it is 0 only when there is none.
         */
        public int getContainerSize() {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71439_g != null && mc.field_71439_g.field_71070_bA != null) {
                return mc.field_71439_g.field_71070_bA.field_75151_b.size();
            }
            return 0;
        }
    }

    // ── ConfigAPI ──
    public static class ConfigAPI {
        /**
         * Copied once at construction; script-side edits change only these fields until save()
         * copies them back to the statics and writes config.json.
         */
        public int     hotkey       = BriraRoMod.hotkey;
        public String  contains     = BriraRoMod.containsFilter;
        public String  exclude      = BriraRoMod.excludeFilter;
        public boolean noUnderscores = BriraRoMod.noUnderscores;

        /**
         * The new values do not reach an existing ConfigAPI; a later reload creates one with the
         * saved values.
         */
        public void save() {
            BriraRoMod.hotkey        = hotkey;
            BriraRoMod.containsFilter = contains;
            BriraRoMod.excludeFilter  = exclude;
            BriraRoMod.noUnderscores  = noUnderscores;
            BriraRoMod.saveConfig();
        }
    }
}
