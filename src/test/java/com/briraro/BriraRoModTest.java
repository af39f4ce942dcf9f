/*
 * Tests that drive the mod end to end through the stub client and check what it prints. loadOnce
 * starts the mod a single time in a temporary game folder and sends System.out into one shared
 * buffer. Each test writes its own script to index.js and reloads it through the command, then
 * sends commands, chat, keys, mouse events or frames. expect then checks the printed text in order
 * and clears it. The client, buffer, script and config are shared statics, so a test that sets a
 * screen or container puts it back to null.
 */
package com.briraro;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiScreenBook;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BriraRoModTest {
    /**
     * The single client instance; every test changes its screen, player and container fields.
     */
    static final Minecraft mc = Minecraft.func_71410_x();
    /**
     * Collects all stdout: mod messages, chat from the stub player and the stub drawing calls.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * JUnit fills this static directory once, before loadOnce, and it serves as the game folder.
     */
    @TempDir static Path game;
    static Path script, config;
    /**
     * Captured in loadOnce, before any test writes to the files, so the first test can check them
     * in any run order.
     */
    static byte[] scriptAtLoad;
    static int hotkeyAtLoad;

    @BeforeAll
    static void loadOnce() throws Exception {
        // Redirected before init so the load messages are captured too; autoflush writes each
        // println to the buffer at once.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        script = game.resolve("briraro/index.js");
        config = game.resolve("briraro/config.json");
        Files.createDirectories(config.getParent());
        // Written before init so the mod reads hotkey 42 at startup, which hotkeyAtLoad records.
        Files.write(config, "{\"hotkey\": 42}".getBytes(UTF_8));
        // Set before init: the mod's files end up under this folder, at briraro/index.js and
        // briraro/config.json.
        mc.field_71412_D = game.toFile();
        new BriraRoMod().init(new FMLInitializationEvent());
        // The player is the command sender used by run and prints chat, so it must exist before
        // any test runs a command.
        mc.field_71439_g = new EntityPlayerSP("Player");
        scriptAtLoad = Files.readAllBytes(script);
        hotkeyAtLoad = BriraRoMod.hotkey;
    }

    static void run(String line) {
        // Asserts the handler returns 1 for the line, so a command that is not registered fails
        // here and not later in expect.
        assertEquals(1, ClientCommandHandler.instance.func_71556_a(mc.field_71439_g, line));
    }

    /**
     * Replaces the whole script, then reloads it so the mod reads the new text.
     */
    static void load(String js) throws Exception {
        Files.write(script, js.getBytes(UTF_8));
        run("/ns reload");
    }

    static String output() {
        return new String(out.toByteArray(), UTF_8);
    }

    /** Asserts that the output since the last call holds the parts in this order, then clears it. */
    static void expect(String... parts) {
        // The buffer is cleared before matching, so output checked by a failed assertion does not
        // reach the next test.
        String s = output();
        out.reset();
        int at = 0;
        for (String p : parts) {
            // Each search starts where the previous part began, not where it ended, so two equal
            // parts can match one occurrence: parts "a","a" both match "ab" at index 0.
            at = s.indexOf(p, at);
            assertTrue(at >= 0, "expected \"" + p + "\" in:\n" + s);
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 300 times at 10 ms, about 3 s, and returns quietly on timeout; the
        // caller's next assertion then fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(10);
    }

    static void awaitMenu() throws InterruptedException {
        await(() -> mc.field_71462_r != null);
    }

    static void click(int x, int y) throws Exception {
        // A press then a release at the same point with button 0: the stub screen treats the press
        // as a click and the release as a release.
        mc.mouseEvent(x, y, 0, true, 0);
        mc.mouseEvent(x, y, 0, false, 0);
    }

    @Test
    void loadCopiesTheDefaultScriptReadsConfigAndRegistersTheCommand() throws Exception {
        // The script found after init must equal the bundled default byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get(BriraRoMod.class.getResource("/briraro/index.js").toURI())), scriptAtLoad);
        assertEquals(42, hotkeyAtLoad);
        load("function onCommand(a) { chat('alias ' + a[0]); }");
        // The second command name reaches the same onCommand as /ns.
        run("/briraro x");
        expect("alias x");
    }

    @Test
    void reloadReadsTheScriptAgain() throws Exception {
        load("function onCommand(a) { chat('v1'); }");
        expect("[BriraRo] Reloading...", "[BriraRo] index.js loaded!");
        run("/ns x");
        expect("v1");
    }

    @Test
    void aBrokenScriptIsReportedAndTheModKeepsRunning() throws Exception {
        load("function onCommand(a) {");
        // The reload prints a script error instead of throwing, and run on the next line still
        // gets 1, so the command stays registered.
        expect("Reloading...", "§c[BriraRo] Script error: ");
        run("/ns x");
        load("function onCommand(a) { chat('back'); }");
        run("/ns x");
        expect("index.js loaded!", "back");
    }

    @Test
    void commandsReachTheScript() throws Exception {
        load("function onCommand(a) { chat(a.length + ':' + Array.prototype.join.call(a, ',')); }");
        // A bare /ns reaches the script as the single argument "menu".
        run("/ns");
        run("/ns help");
        run("/ns a b");
        expect("1:menu", "1:help", "2:a,b");
    }

    @Test
    void anErrorInOnCommandIsShownInChat() throws Exception {
        load("function onCommand(a) { throw new Error('boom'); }");
        run("/ns x");
        expect("§c[BriraRo] Error: ", "boom");
    }

    @Test
    void defaultScriptShowsHelpAndSavesTheSettingsMenu() throws Exception {
        // Rewritten before reloading the default script so the menu opens with these values, which
        // the expect below checks.
        Files.write(config, "{\"hotkey\": 38, \"containsFilter\": \"ab\", \"excludeFilter\": \"\", \"noUnderscores\": false}".getBytes(UTF_8));
        load(new String(scriptAtLoad, UTF_8));
        run("/ns help");
        expect("/ns reload", "/ns help");
        run("/ns");
        awaitMenu();
        mc.frame();
        expect("\"ab\" at", "\"\" at", "\"38\" at", "BriraRo Settings", "Contains", "Exclude", "Hotkey", "OFF", "Save");
        // Going by the saved file checked below, y 45, 120 and 145 hit the Contains field, the
        // underscore toggle and Save in this menu; 'z' is typed into the focused field.
        click(180, 45);
        mc.pressKey(44, 'z');
        click(180, 120);
        click(180, 145);
        expect("Settings saved.");
        assertNull(mc.field_71462_r);
        String saved = new String(Files.readAllBytes(config), UTF_8);
        assertTrue(saved.contains("\"containsFilter\": \"abz\"") && saved.contains("\"noUnderscores\": true"), saved);
        run("/ns reload");
        run("/ns");
        awaitMenu();
        mc.frame();
        // Key 1 closes the screen in the stub GuiScreen, so ON can only come from the config saved
        // above and read again on reload.
        mc.pressKey(1, '\0');
        expect("\"abz\" at", "ON");
        assertNull(mc.field_71462_r);
    }

    @Test
    void defaultScriptRefusesUnknownWordsAndAHotkeyThatIsNoNumber() throws Exception {
        load(new String(scriptAtLoad, UTF_8));
        run("/ns bogus");
        expect("Unknown subcommand: bogus", "/ns help");
        byte[] before = Files.readAllBytes(config);
        run("/ns menu");
        awaitMenu();
        // y 95 focuses the hotkey field; three Backspaces (key 14) clear a hotkey of up to three
        // digits, and 'a' leaves a value that is no number.
        click(180, 95);
        for (int i = 0; i < 3; i++) mc.pressKey(14, '\0');
        mc.pressKey(30, 'a');
        click(180, 145);
        expect("Hotkey must be a key code");
        mc.pressKey(1, '\0');
        assertNull(mc.field_71462_r);
        // The refused save must leave the config file unchanged.
        assertArrayEquals(before, Files.readAllBytes(config));
    }

    @Test
    void chatReachesTheScript() throws Exception {
        load("function onChatReceive(t) { chat('heard ' + t); }");
        // Posted straight to the event bus, without the stub player.
        MinecraftForge.EVENT_BUS.post(new ClientChatReceivedEvent(new ChatComponentText("hello")));
        expect("heard hello");
    }

    @Test
    void keysReachTheScriptWithAndWithoutAScreen() throws Exception {
        load("function onGuiKeyPress(k) { chat('key ' + k); }");
        // No screen is open here, so the stub client posts a KeyInputEvent; the next key goes
        // through the open screen instead, and both must reach onGuiKeyPress.
        mc.pressKey(30, 'a');
        mc.func_147108_a(new GuiScreen());
        mc.pressKey(31, 's');
        // Clears the screen so later tests start with none.
        mc.func_147108_a(null);
        expect("key 30", "key 31");
    }

    @Test
    void overlayDrawsColouredTextAndRectangles() throws Exception {
        load("function onRenderOverlay(w, h) { __host__.drawString('§aA§lB', 1, 2, 0xFFFFFF);"
                + " __host__.drawStringWithShadow('C', 3, 4, 0x123456); __host__.drawRect(0, 0, w, h, 0x80000000); }");
        mc.frame();
        // The text is split at format codes: "A" is 6 wide in the stub font, so "§lB" starts at 1
        // + 6 = 7 and keeps §l while the §a colour carries over; the rectangle spans the 427 by
        // 240 overlay size.
        expect("drawString \"A\" at 1,2 colour ff55ff55", "drawString \"§lB\" at 7,2 colour ff55ff55",
                "drawStringWithShadow \"C\" at 3,4 colour 123456", "drawRect 0,0 to 427,240 colour 80000000");
    }

    @Test
    void overlayTextTakesHexColoursResetsAndLeavesABadHexCodeAsText() throws Exception {
        load("function onRenderOverlay(w, h) { __host__.drawString('§#FF0000x§ry§#zzzzzzq', 0, 0, 0xFFFFFF); }");
        mc.frame();
        // Each letter is 6 wide, so the parts start at 0, 6 and 12; §r returns to the given
        // colour, and "§#zzzzzz" is no valid hex code, so it stays in the text.
        expect("\"x\" at 0,0 colour ffff0000", "\"y\" at 6,0 colour ffffff", "\"§#zzzzzzq\" at 12,0 colour ffffff");
    }

    @Test
    void scriptMenusCallTheirHandlers() throws Exception {
        load("var menu = {"
                + " onInit: function(g) { g.addButton(1, 10, 10, 100, 20, '§aGo'); g.addTextField(2, 10, 40, 100, 20, 'hi'); chat('init'); },"
                + " onDraw: function(x, y, t, g) { g.drawRectangle(0, 0, 5, 5, 0xFF000000); },"
                + " onAction: function(id, g) { chat('action ' + id + ' ' + g.getTextField(2)); },"
                + " onKey: function(c, k, g) { chat('onKey ' + k); },"
                + " onMouseClick: function(x, y, b, g) { chat('click ' + x + ',' + y); },"
                + " onMouseDrag: function(x, y, b, g) { chat('drag ' + x + ',' + y); },"
                + " onMouseRelease: function(x, y, b, g) { chat('release ' + x + ',' + y); },"
                + " onScroll: function(n, g) { chat('scroll ' + n); g.close(); },"
                + " onClose: function(g) { chat('closed'); } };"
                + "function onCommand(a) { __host__.openCustomMenu(menu); }");
        run("/ns open");
        awaitMenu();
        mc.frame();
        // The press at 20,45 falls inside the text field (10 to 110, 40 to 60), so it clicks and
        // focuses it, and 'x' turns "hi" into "hix".
        mc.mouseEvent(20, 45, 0, true, 0);
        mc.pressKey(45, 'x');
        // Button -1 without a press, after a button 0 press, is a drag in the stub screen; the
        // button 0 release on the next line ends it.
        mc.mouseEvent(25, 46, -1, false, 0);
        mc.mouseEvent(25, 46, 0, false, 0);
        // This click hits button 1 (10 to 110, 10 to 30), whose handler reads the field text
        // "hix".
        click(20, 15);
        mc.pressKey(50, 'm');
        // The scroll handler closes the menu, so onClose runs last and the screen is null
        // afterwards.
        mc.mouseEvent(20, 15, -1, false, 120);
        // "Go" is drawn centred: 10 + (100 - 12) / 2 = 54 across and 10 + (20 - 8) / 2 = 16 down,
        // since two characters are 12 wide.
        expect("init", "\"hi\"", "drawRect 0,0 to 5,5", "\"Go\" at 54,16 colour ff55ff55", "click 20,45", "drag 25,46",
                "release 25,46", "action 1 hix", "onKey 50", "scroll 120", "closed");
        assertNull(mc.field_71462_r);
    }

    static HttpServer server() throws Exception {
        // Port 0 lets the system pick a free loopback port; the tests read it back with
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Only /cause gets a body with a cause; every other path gets {"a":1}, even with an
            // error status, so the 429 and 403 errors must come from the status code alone.
            byte[] body = (path.equals("/cause") ? "{\"success\":false,\"cause\":\"Bad thing\"}" : "{\"a\":1}").getBytes(UTF_8);
            int code = path.equals("/limited") ? 429 : path.equals("/key") ? 403 : path.equals("/cause") ? 400 : 200;
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    @Test
    void fetchGivesParsedJson() throws Exception {
        HttpServer server = server();
        try {
            load("function onCommand(a) { var r = fetch(a[0]); chat('a is ' + r.a); }");
            run("/ns http://127.0.0.1:" + server.getAddress().getPort() + "/ok");
            expect("a is 1");
        } finally {
            server.stop(0);
        }
    }

    @Test
    void fetchTurnsFailuresIntoErrors() throws Exception {
        HttpServer server = server();
        int closed;
        // The socket is closed right away, so nothing listens on that port and fetch meets a
        // refused connection.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            load("function onCommand(a) { chat(JSON.stringify(fetch(a[0]))); }");
            run("/ns " + base + "/limited");
            run("/ns " + base + "/key");
            run("/ns " + base + "/cause");
            run("/ns http://127.0.0.1:" + closed + "/");
            expect("{\"error\":\"Rate Limited\"}", "{\"error\":\"Invalid Key\"}", "{\"error\":\"Bad thing\"}",
                    "{\"error\":\"Connection refused");
        } finally {
            server.stop(0);
        }
    }

    @Test
    void playerHelpersAndTiming() throws Exception {
        // async sleeps on another thread, so its chat line comes after run returns.
        load("function onCommand(a) { chat('&aname ' + playerName()); say('hi');"
                + " schedule(function() { chat('scheduled'); }); async(function() { sleep(10); chat('async'); }); }");
        run("/ns x");
        // Waits, up to about 3 s, for the async line before checking the order.
        await(() -> output().contains("async"));
        // '&a' in chat text comes out as '§a'.
        expect("§aname Player", "<Player> hi", "scheduled", "async");
    }

    @Test
    void containersAndBooks() throws Exception {
        // Window id 7 with two slots, one of them empty; the size printed as 2 counts the empty
        // slot.
        ContainerChest chest = new ContainerChest(() -> new ChatComponentText("Loot"));
        chest.field_75152_c = 7;
        chest.field_75151_b.add(new Slot(new ItemStack("Sword", null, "Sharp")));
        chest.field_75151_b.add(new Slot(null));
        mc.field_71439_g.field_71070_bA = chest;
        load("function onCommand(a) { chat([__host__.getGuiName(), __host__.getWindowId(), __host__.getContainerSize(),"
                + " Java.from(__host__.getSlotTooltip(0)).join('|'), Java.from(__host__.getBookPages()).join('|')].join(';'));"
                + " __host__.clickSlot(7, 0, 1, 2); }");
        run("/ns x");
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("pages", new NBTTagList("p1", "p2"));
        // The chest stays set, so the second run gives the same container values plus the two book
        // pages, while the first run gives no pages.
        mc.func_147108_a(new GuiScreenBook(new ItemStack("Book", tag)));
        run("/ns x");
        // Puts the shared screen and container back to null for other tests.
        mc.func_147108_a(null);
        mc.field_71439_g.field_71070_bA = null;
        expect("Loot;7;2;Sword|Sharp;", "windowClick window=7 slot=0 button=1 mode=2", "Book;7;2;Sword|Sharp;p1|p2");
    }

    @Test
    void settingsAreSavedAndReadBack() throws Exception {
        load("function onCommand(a) { if (a[0] == 'set') { config.hotkey = 50; config.contains = 'x'; config.exclude = 'y';"
                + " config.noUnderscores = true; config.save(); }"
                + " else chat([config.hotkey, config.contains, config.exclude, config.noUnderscores].join(',')); }");
        run("/ns set");
        // Zeroes the settings in memory so that the values printed after the reload can only come
        // from the saved file.
        BriraRoMod.hotkey = 0;
        BriraRoMod.containsFilter = BriraRoMod.excludeFilter = "";
        BriraRoMod.noUnderscores = false;
        run("/ns reload");
        run("/ns get");
        expect("50,x,y,true");
    }
}
