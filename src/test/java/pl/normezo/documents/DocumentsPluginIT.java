/*
 * Drives the plug-in end to end: run copies the built jar into a temporary server folder, starts
 * the console server from the jar holding org.bukkit.Server as a child JVM, feeds it console lines
 * and returns everything it printed. Each test then checks that text or the YAML files left under
 * plugins/MlekoDocs. Player messages come back prefixed "[name] " with colour codes stripped, so
 * assertions match plain text. Tests that call run twice share one folder, which is how they check
 * that data survives a restart.
 */
package pl.normezo.documents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server on the packaged plug-in jar in a fresh server folder and types
 * console lines, as a person would.
 */
class DocumentsPluginIT {

    /**
     * The refusal text without its prefixes; assertions add "[Ola] [MlekoDocs] " so that only
     * refusals sent to that player count.
     */
    private static final String NO_PERMISSION = "Nie masz uprawnień do tej komendy.";

    /**
     * JUnit makes a fresh folder for each test method, and every run inside that method shares it,
     * so a second run starts from the first run's usercache.txt, config and documents.
     */
    @TempDir
    Path dir;

    /** One server run: enables the plug-in, types the lines, stops; returns everything printed. */
    private String run(String... lines) throws Exception {
        // The plugins folder may already exist from an earlier run in the same test, hence
        // createDirectories here and REPLACE_EXISTING below.
        Files.createDirectories(dir.resolve("plugins"));
        // The plugin.jar system property must hold the packaged jar's path; without it Path.of
        // gets null and the test fails before any server starts.
        Files.copy(Path.of(System.getProperty("plugin.jar")), dir.resolve("plugins/MlekoDocs.jar"), StandardCopyOption.REPLACE_EXISTING);
        // The server jar is located through the place the Server class was loaded from, so the
        // child runs the same server code the test compiles against.
        String server = Path.of(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        // The child uses the test's own Java runtime and works in the temp folder, so its relative
        // paths (plugins, usercache.txt) land there. Stderr is merged, so stack traces appear in
        // the returned text.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-jar", server)
                .directory(dir.toFile()).redirectErrorStream(true).start();
        // Closing the writer ends the server's standard input, which ends its read loop and makes
        // it disable the plug-in; without the close the server would keep waiting and readAllBytes
        // would never return.
        try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            // Every line, the last included, ends with a newline so the server reads each one; an
            // argument that itself holds newlines, as in the GUI test, becomes several console
            // lines.
            in.write(String.join("\n", lines) + "\n");
        }
        // Reads to end of stream, which comes only when the server exits, so the text includes the
        // shutdown messages.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }

    /**
     * Reading a document that was never saved throws, which fails the test.
     */
    private String document(int id) throws Exception {
        return Files.readString(dir.resolve("plugins/MlekoDocs/documents/" + id + ".yml"));
    }

    /**
     * Quoting keeps "[", "." and "#" literal, and limit -1 keeps trailing empty pieces: "aXbX"
     * split on "X" gives three pieces, so the count is 2.
     */
    private static int count(String out, String text) {
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    @Test
    void startLoadsDocumentsAndKeepsTheCounterAcrossARestart() throws Exception {
        // Ola must join so that stworz finds her; the plug-in starts with no documents.
        String first = run("join Ola", "dokument stworz Ola A B 1 2", "dokument stworz Ola C D 3 4");
        assertTrue(first.contains("Załadowano 0 dokumentów."));
        assertTrue(Files.exists(dir.resolve("plugins/MlekoDocs/config.yml")));
        assertTrue(first.contains("Wyłączono. Dokumenty zostały bezpiecznie zapisane na dysku."));

        // Ola is offline in this run and known only through usercache.txt, yet stworz succeeds; id
        // #3 shows the id counter was saved and reloaded along with the two documents.
        String second = run("dokument stworz Ola E F 5 6");
        assertTrue(second.contains("Załadowano 2 dokumentów."));
        assertTrue(second.contains("Utworzono dokument #3 dla gracza Ola."));
    }

    @Test
    void withoutAKnownSubcommandTheUsageIsShown() throws Exception {
        String out = run("dokument", "dokument foo");
        assertTrue(out.contains("[MlekoDocs] Użyj: /dokument <stworz|give|list|info|revoke|gui>"));
        assertTrue(out.contains("Nieznana podkomenda. Użyj: /dokument"));
    }

    @Test
    void stworzSavesTheDocumentWithItsFieldsAndSeal() throws Exception {
        // Every word after the fourth field goes into the address, giving "ul. Polna 5"; the
        // second document has no address and stores "-", which YAML quotes.
        run("join Ola", "dokument stworz Ola Ola Nowak 01.01.2025 02.02.2000 ul. Polna 5", "dokument stworz Ola A B 1 2");
        String yml = document(1);
        assertTrue(yml.contains("owner-name: Ola"));
        assertTrue(yml.contains("seal: MC-00001"));
        assertTrue(yml.contains("fields:\n  Imię: Ola\n  Nazwisko: Nowak\n  Data wydania: 01.01.2025\n"
                + "  Data urodzenia: 02.02.2000\n  Adres: ul. Polna 5\n"), yml);
        assertTrue(document(2).contains("Adres: '-'"));
    }

    @Test
    void givePutsTheDocumentItemIntoTheInventory() throws Exception {
        String out = run("join Ola", "dokument stworz Ola Ola Nowak 1 2", "dokument give Ola 1", "inv Ola");
        assertTrue(out.contains("Wydano dokument #1 graczowi Ola."));
        // The inventory print gives slot, material, name and lore joined by " | "; "ó" stays as it
        // is because only a..z become small capitals.
        assertTrue(out.contains("0 PAPER ᴅᴏᴡóᴅ #1 | ▪"));
        assertTrue(out.contains("| ᴡłᴀśᴄɪᴄɪᴇʟ: Ola | ɪᴍɪę: Ola |"));
        assertTrue(out.contains("ᴘɪᴇᴄᴢęć: MC-00001 (model 2011)"));
    }

    @Test
    void aPlayerListsTheirOwnDocumentsWithoutPermission() throws Exception {
        // Ola has no permission and names no player, yet list shows her own documents; #2 is
        // revoked, so it gets ✘ while #1 keeps ✔.
        String out = run("join Ola", "dokument stworz Ola A B 1 2", "dokument stworz Ola C D 3 4", "dokument revoke 2",
                "as Ola dokument list");
        assertTrue(out.contains("[Ola] ᴅᴏᴋᴜᴍᴇɴᴛʏ ɢʀᴀᴄᴢᴀ Ola (2)\n[Ola]  #1 Dowód ✔\n[Ola]  #2 Dowód ✘\n"), out);
    }

    @Test
    void theOwnerSeesTheirDocumentsInfo() throws Exception {
        String out = run("join Ola", "dokument stworz Ola Ola Nowak 01.01.2025 02.02.2000", "as Ola dokument info 1");
        assertTrue(out.contains("[Ola] ᴅᴏᴡóᴅ #1\n[Ola] ᴡłᴀśᴄɪᴄɪᴇʟ: Ola\n[Ola] ɪᴍɪę: Ola\n[Ola] ɴᴀᴢᴡɪsᴋᴏ: Nowak\n"), out);
        assertTrue(out.contains("[Ola] ᴡʏsᴛᴀᴡɪᴏɴᴏ: "));
        assertTrue(out.contains("[Ola] ᴘɪᴇᴄᴢęć: MC-00001"));
    }

    @Test
    void aRevokedDocumentStaysRevokedAfterARestart() throws Exception {
        // The second run only reads the saved file, so the revoked banner proves that revoked:
        // true is loaded back.
        String out = run("join Ola", "dokument stworz Ola A B 1 2", "dokument revoke 1");
        assertTrue(out.contains("Dokument #1 został unieważniony."));
        assertTrue(document(1).contains("revoked: true"));
        assertTrue(run("dokument info 1").contains("ᴛᴇɴ ᴅᴏᴋᴜᴍᴇɴᴛ ᴢᴏsᴛᴀł ᴜɴɪᴇᴡᴀżɴɪᴏɴʏ"));
    }

    @Test
    void theGuiFiltersPagesPreviewsAndHandsOutCopies() throws Exception {
        String[] lines = new String[28];
        Arrays.fill(lines, "dokument stworz Alex A B 1 2");
        // The 28 stworz lines travel as one newline-joined argument; after that, #1 is the only
        // revoked document.
        String out = run("join Alex", "op Alex", String.join("\n", lines), "dokument revoke 1", "as Alex dokument gui", "view Alex",
                "click Alex 7", "view Alex", "click Alex 8", "click Alex 53", "view Alex", "click Alex 18",
                "click Alex 18 right", "inv Alex");
        // Piece 0 holds the output before the first view. Each later piece holds a view's title
        // suffix and slots, plus all output up to the next view, so views[3] also holds the click
        // messages and the final inventory.
        String[] views = out.split("ᴅᴏᴋᴜᴍᴇɴᴛʏ • ");
        assertEquals(4, views.length);
        // The first view lists all documents with #28 at slot 18 as a written book and an arrow at
        // slot 53.
        assertTrue(views[1].startsWith("ᴀʟʟ\n") && views[1].contains("\n18 WRITTEN_BOOK ᴅᴏᴡóᴅ #28 |") && views[1].contains("\n53 ARROW "));
        // After the click on slot 7 the title reads revoked, and only #1 appears, as paper.
        assertTrue(views[2].startsWith("ʀᴇᴠᴏᴋᴇᴅ\n") && views[2].contains("\n18 PAPER ᴅᴏᴡóᴅ #1 |") && !views[2].contains("\n19 "));
        assertTrue(views[3].contains("\n18 PAPER ᴅᴏᴡóᴅ #1 |") && views[3].contains("\n45 ARROW ") && !views[3].contains("\n19 "));
        assertTrue(views[3].contains("[Alex] ᴅᴏᴡóᴅ #1\n[Alex] ᴡłᴀśᴄɪᴄɪᴇʟ: Alex\n"));
        assertTrue(views[3].contains("[Alex] [MlekoDocs] Wydano dokument #1 graczowi Alex.\ncancelled\nInventory\n0 PAPER ᴅᴏᴡóᴅ #1 |"));
        // Each of the five clicks prints one line; "not cancelled" does not equal "cancelled", so
        // all five were cancelled.
        assertEquals(5, out.lines().filter("cancelled"::equals).count());
    }

    @Test
    void tabCompletesSubcommandsIdsNamesAndHints() throws Exception {
        // The console does the completing; a trailing space starts an empty word, so "info " lists
        // ids and "stworz Ola A B " asks for the fifth argument's hint.
        String out = run("join Ola", "dokument stworz Ola A B 1 2", "tab dokument g", "tab dokument info ", "tab dokument give O",
                "tab dokument stworz Ola A B ");
        // "give gui" is a single line because the server joins one request's completions with
        // spaces.
        assertTrue(out.contains("\ngive gui\n1\nOla\n<data-wydania-dd.mm.rrrr>\n"), out);
    }

    @Test
    void usingAnotherPlayersDocumentIsStopped() throws Exception {
        // Ola's document #1 is given to both Alex and Ola; "use" fires an interaction with each
        // player's slot 0 item.
        String out = run("join Alex", "join Ola", "dokument stworz Ola A B 1 2", "dokument give Alex 1", "dokument give Ola 1",
                "use Alex 0", "use Ola 0");
        assertTrue(out.contains("[Alex] [MlekoDocs] To nie jest Twój dokument!\ncancelled\nnot cancelled\n"), out);
    }

    @Test
    void playersWithoutPermissionAreRefused() throws Exception {
        String out = run("join Alex", "join Ola", "dokument stworz Alex A B 1 2", "as Ola dokument stworz Ola A B 1 2",
                "as Ola dokument give Ola 1", "as Ola dokument list Alex", "as Ola dokument info 1", "as Ola dokument revoke 1",
                "as Ola dokument gui", "inv Ola");
        // The six refusals are stworz, give, list of another player, info on a document she does
        // not own, revoke and gui.
        assertEquals(6, count(out, "[Ola] [MlekoDocs] " + NO_PERMISSION));
        // A non-empty slot 0 would print as "Inventory\n0 ", so the refused give handed her
        // nothing.
        assertFalse(out.contains("Ola has no open view") || out.contains("Inventory\n0 "));
        assertTrue(document(1).contains("revoked: false") && !Files.exists(dir.resolve("plugins/MlekoDocs/documents/2.yml")));
    }

    @Test
    void wrongArgumentsGetTheirMessages() throws Exception {
        // Ola quits, so give cannot find her although she is known; she rejoins before the id
        // checks. "A B 1" is one field short, Nobody never joined, and "x" and 9 each go through
        // give, info and revoke.
        String out = run("join Ola", "quit Ola", "dokument stworz Ola A B 1", "dokument stworz Nobody A B 1 2",
                "dokument give Ola 1", "join Ola", "dokument give Ola x", "dokument info x", "dokument revoke x",
                "dokument give Ola 9", "dokument info 9", "dokument revoke 9", "dokument list", "dokument gui");
        assertTrue(out.contains("Użycie: /dokument stworz <gracz>"));
        assertTrue(out.contains("Nie znaleziono gracza Nobody."));
        assertTrue(out.contains("Nie znaleziono gracza Ola."));
        assertEquals(3, count(out, "ID musi być liczbą."));
        assertEquals(3, count(out, "Nie znaleziono dokumentu #9."));
        // From the console, list needs a player name, and gui is refused outright.
        assertTrue(out.contains("Podaj gracza: /dokument list <gracz>"));
        assertTrue(out.contains("Tylko gracze mogą otworzyć panel."));
    }

    @Test
    void aRefusedRightClickAndTheFillerPaneChangeNothing() throws Exception {
        // Alex is op while opening the panel and clicking 53, then loses op before the right click
        // on slot 18, which is refused.
        String out = run("join Alex", "op Alex", "dokument stworz Alex A B 1 2", "as Alex dokument gui", "click Alex 53",
                "deop Alex", "click Alex 18 right", "view Alex", "inv Alex");
        assertTrue(out.contains("[Alex] [MlekoDocs] " + NO_PERMISSION));
        assertTrue(out.contains("\nᴅᴏᴋᴜᴍᴇɴᴛʏ • ᴀʟʟ\n") && out.contains("\n18 WRITTEN_BOOK ᴅᴏᴡóᴅ #1 |"));
        // An inventory title followed only by the shutdown lines means no copy was handed out.
        assertTrue(out.endsWith("Inventory\nDisabling MlekoDocs\n[MlekoDocs] Wyłączono. Dokumenty zostały bezpiecznie zapisane na dysku.\n"), out);
    }
}
