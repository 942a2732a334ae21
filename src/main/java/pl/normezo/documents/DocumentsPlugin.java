/*
 * Starts the documents plugin. On enable it writes the default config if none exists and sets the
 * chat prefix. It then builds the document manager, GUI and GUI listener, points /dokument at one
 * executor and tab completer, registers the GUI and protection listeners, and prints a console
 * banner with the document count. The three components live in fields and are reached through the
 * getters, which is how the command and listeners find each other. The order matters: each
 * component must exist before anything that uses it through this plugin runs, and the banner reads
 * the manager.
 */
package pl.normezo.documents;

import org.bukkit.plugin.java.JavaPlugin;

import pl.normezo.documents.command.DocumentCommand;
import pl.normezo.documents.gui.DocumentGUI;
import pl.normezo.documents.gui.GUIListener;
import pl.normezo.documents.listener.ProtectionListener;
import pl.normezo.documents.manager.DocumentManager;
import pl.normezo.documents.util.MessageUtil;

/**
 * Główna klasa pluginu.
 */
public final class DocumentsPlugin extends JavaPlugin {

    /**
     * Assigned in onEnable, so these fields and their getters hold null until enabling has run.
     */
    private DocumentManager documentManager;
    private DocumentGUI documentGUI;
    private GUIListener guiListener;

    @Override
    public void onEnable() {
        // Copies the bundled config only when no file exists yet, so getConfig below returns
        // either the server's edited copy or the defaults.
        saveDefaultConfig();
        // Set before any other output, so the banner summary and every later message use the
        // configured prefix; the literal is used only when the key is absent.
        MessageUtil.setPrefix(getConfig().getString("prefix", "&8[&f&lMlekoDocs&8] &7"));

        documentManager = new DocumentManager(this);
        documentGUI = new DocumentGUI(this);
        guiListener = new GUIListener(this);

        DocumentCommand documentCommand = new DocumentCommand(this);
        // The command must be declared in the plugin descriptor, because getCommand returns null
        // for a name that is not declared there; one object serves both as executor and as tab
        // completer.
        getCommand("dokument").setExecutor(documentCommand);
        getCommand("dokument").setTabCompleter(documentCommand);

        // The instance stored in guiListener is the one registered, so the page and filter state
        // that the command writes through getGuiListener is the state the event handlers read.
        getServer().getPluginManager().registerEvents(guiListener, this);
        getServer().getPluginManager().registerEvents(new ProtectionListener(this), this);

        // Called last because the summary line reads documentManager, which has to be constructed
        // first.
        printBanner();
    }

    @Override
    public void onDisable() {
        MessageUtil.console("&7Wyłączono. Dokumenty zostały bezpiecznie zapisane na dysku.");
    }

    private void printBanner() {
        String[] banner = {
            "&8\u2588\u2588\u2588\u2588\u2588\u2588\u2557  &7\u2588\u2588\u2588\u2588\u2588\u2588\u2557  &f\u2588\u2588\u2588\u2588\u2588\u2588\u2557&f\u2588\u2588\u2557   \u2588\u2588\u2557&7\u2588\u2588\u2588\u2557   \u2588\u2588\u2588\u2557&8\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2557&8\u2588\u2588\u2588\u2557   \u2588\u2588\u2557&7\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2557&8\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2557",
            "&8\u2588\u2588\u2554\u2550\u2550\u2588\u2588\u2557&7\u2588\u2588\u2554\u2550\u2550\u2550\u2588\u2588\u2557&f\u2588\u2588\u2554\u2550\u2550\u2550\u2550\u255d&f\u2588\u2588\u2551   \u2588\u2588\u2551&7\u2588\u2588\u2588\u2588\u2557 \u2588\u2588\u2588\u2588\u2551&8\u2588\u2588\u2554\u2550\u2550\u2550\u2550\u255d&8\u2588\u2588\u2588\u2588\u2557  \u2588\u2588\u2551&7\u255a\u2550\u2550\u2588\u2588\u2554\u2550\u2550\u255d&8\u2588\u2588\u2554\u2550\u2550\u2550\u2550\u255d",
            "&8\u2588\u2588\u2551  \u2588\u2588\u2551&7\u2588\u2588\u2551   \u2588\u2588\u2551&f\u2588\u2588\u2551     &f\u2588\u2588\u2551   \u2588\u2588\u2551&7\u2588\u2588\u2554\u2588\u2588\u2588\u2588\u2554\u2588\u2588\u2551&8\u2588\u2588\u2588\u2588\u2588\u2557  &8\u2588\u2588\u2554\u2588\u2588\u2557 \u2588\u2588\u2551&7   \u2588\u2588\u2551   &8\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2557",
            "&8\u2588\u2588\u2551  \u2588\u2588\u2551&7\u2588\u2588\u2551   \u2588\u2588\u2551&f\u2588\u2588\u2551     &f\u2588\u2588\u2551   \u2588\u2588\u2551&7\u2588\u2588\u2551\u255a\u2588\u2588\u2554\u255d\u2588\u2588\u2551&8\u2588\u2588\u2554\u2550\u2550\u255d  &8\u2588\u2588\u2551\u255a\u2588\u2588\u2557\u2588\u2588\u2551&7   \u2588\u2588\u2551   &8\u255a\u2550\u2550\u2550\u2550\u2588\u2588\u2551",
            "&8\u2588\u2588\u2588\u2588\u2588\u2588\u2554\u255d&7\u255a\u2588\u2588\u2588\u2588\u2588\u2588\u2554\u255d&f\u255a\u2588\u2588\u2588\u2588\u2588\u2588\u2557&f\u255a\u2588\u2588\u2588\u2588\u2588\u2588\u2554\u255d&7\u2588\u2588\u2551 \u255a\u2550\u255d \u2588\u2588\u2551&8\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2557&8\u2588\u2588\u2551 \u255a\u2588\u2588\u2588\u2588\u2551&7   \u2588\u2588\u2551   &8\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2551",
            "&8\u255a\u2550\u2550\u2550\u2550\u2550\u255d &7 \u255a\u2550\u2550\u2550\u2550\u2550\u255d &f \u255a\u2550\u2550\u2550\u2550\u2550\u255d&f \u255a\u2550\u2550\u2550\u2550\u2550\u255d &7\u255a\u2550\u255d     \u255a\u2550\u255d&8\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u255d&8\u255a\u2550\u255d  \u255a\u2550\u2550\u2550\u255d&7   \u255a\u2550\u255d   &8\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u255d",
            "",
            " &8▪ &f&lᴀᴄᴍᴇ &8• &7ᴅᴏᴄᴜᴍᴇɴᴛs &8▪ &8dokumenty które pamiętają, do kogo należą"
        };
        // Each art line is sent through sendRaw, while the count line below goes through console.
        for (String line : banner) {
            MessageUtil.sendRaw(getServer().getConsoleSender(), line);
        }
        // Reports how many documents the manager holds right after it was constructed in onEnable.
        MessageUtil.console("&aZaładowano &f" + documentManager.getAllDocuments().size() + " &adokumentów.");
    }

    public DocumentManager getDocumentManager() { return documentManager; }
    public DocumentGUI getDocumentGUI() { return documentGUI; }
    public GUIListener getGuiListener() { return guiListener; }
}
