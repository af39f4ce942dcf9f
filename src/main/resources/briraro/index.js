// BriraRo default script. Edit it, then run /ns reload.

function onCommand(args) {
    var sub = String(args[0]).toLowerCase();
    if (sub == "help") {
        chat("&6[BriraRo] Commands:");
        chat("&e/ns &7or &e/ns menu &7- open the settings");
        chat("&e/ns reload &7- reload config.json and index.js");
        chat("&e/ns help &7- show this help");
    } else if (sub == "menu") {
        openSettings();
    } else {
        chat("&c[BriraRo] Unknown subcommand: " + args[0] + ". Try /ns help");
    }
}

function openSettings() {
    var noUnderscores = config.noUnderscores;
    var labels = ["Contains", "Exclude", "Hotkey"];
    var left = function (gui) { return Math.floor(gui.getWidth() / 2) - 40; };
    var underscoreText = function () { return "No underscores: " + (noUnderscores ? "§aON" : "§cOFF"); };

    __host__.openCustomMenu({
        onInit: function (gui) {
            gui.addTextField(0, left(gui), 40, 120, 20, config.contains);
            gui.addTextField(1, left(gui), 65, 120, 20, config.exclude);
            gui.addTextField(2, left(gui), 90, 120, 20, String(config.hotkey));
            gui.addButton(0, left(gui), 115, 120, 20, underscoreText());
            gui.addButton(1, left(gui), 140, 120, 20, "§aSave");
        },
        onDraw: function (mouseX, mouseY, partialTicks, gui) {
            gui.drawCenteredString("§6BriraRo Settings", Math.floor(gui.getWidth() / 2), 20, 0xFFFFFF);
            for (var i = 0; i < labels.length; i++)
                gui.drawString(labels[i], left(gui) - 60, 46 + 25 * i, 0xFFFFFF);
        },
        onAction: function (id, gui) {
            if (id == 0) {
                noUnderscores = !noUnderscores;
                gui.setButtonText(0, underscoreText());
            } else if (id == 1) {
                var hotkey = String(gui.getTextField(2)).trim();
                if (!/^\d+$/.test(hotkey)) {
                    chat("&c[BriraRo] Hotkey must be a key code (a whole number), not: " + hotkey);
                    return;
                }
                config.contains = gui.getTextField(0);
                config.exclude = gui.getTextField(1);
                config.hotkey = parseInt(hotkey, 10);
                config.noUnderscores = noUnderscores;
                config.save();
                chat("&a[BriraRo] Settings saved.");
                gui.close();
            }
        }
    });
}
