/*
 * Handles the /dokument command and its tab completion. onCommand lowercases the first argument
 * and sends it to one handler per subcommand: create an ID document, give its item to an online
 * player, list a player's documents, show one document, revoke one, or open the GUI. Each handler
 * checks its own permission and arguments and then calls the plugin's document manager. Message
 * texts come from the config "messages." section, and placeholders are filled by plain string
 * replacement. Tab completion suggests subcommands, player names, document IDs, and the positional
 * hints used when creating a document.
 */
package pl.normezo.documents.command;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import pl.normezo.documents.DocumentsPlugin;
import pl.normezo.documents.gui.DocumentGUI;
import pl.normezo.documents.model.DocumentData;
import pl.normezo.documents.util.MessageUtil;

/**
 * Obsługa komend /dokument.
 */
public class DocumentCommand implements CommandExecutor, TabCompleter {

    private final DocumentsPlugin plugin;
    /**
     * Used only for first-argument completion; onCommand matches the same names in its switch.
     */
    private static final List<String> SUBCOMMANDS = List.of(
        "stworz", "give", "list", "info", "revoke", "gui"
    );
    /**
     * Used to show the issue time in info; the value is treated as epoch milliseconds.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    public DocumentCommand(DocumentsPlugin plugin) {
        this.plugin = plugin;
    }

    private String msg(String key) {
        // A missing key yields an empty string, so replace calls on it still work and the sender
        // just gets an empty message.
        return plugin.getConfig().getString("messages." + key, "");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            MessageUtil.send(sender, "&7Użyj: &f/dokument <stworz|give|list|info|revoke|gui>");
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "stworz" -> handleStworz(sender, args);
            case "give" -> handleGive(sender, args);
            case "list" -> handleList(sender, args);
            case "info" -> handleInfo(sender, args);
            case "revoke" -> handleRevoke(sender, args);
            case "gui" -> handleGui(sender);
            default -> MessageUtil.send(sender, "&7Nieznana podkomenda. Użyj: &f/dokument <stworz|give|list|info|revoke|gui>");
        }
        // Always returns true, so Bukkit never prints the descriptor usage text; each handler
        // sends its own usage lines.
        return true;
    }

    private void handleStworz(CommandSender sender, String[] args) {
        if (!sender.hasPermission("mlekodocs.create")) {
            MessageUtil.send(sender, msg("no-permission"));
            return;
        }
        // Needs at least the subcommand, player, first name, surname, issue date and birth date,
        // which is six arguments.
        if (args.length < 6) {
            MessageUtil.send(sender, msg("usage-stworz"));
            return;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        // Rejects any player whose name cannot be resolved, so the document always stores an owner
        // name.
        if (target == null || target.getName() == null) {
            MessageUtil.send(sender, msg("player-not-found").replace("%player%", args[1]));
            return;
        }

        String imie = args[2];
        String nazwisko = args[3];
        String dataWydania = args[4];
        String dataUrodzenia = args[5];
        // Every argument from index 6 on is joined with single spaces to form the address, so args
        // of length 8 give args[6] + " " + args[7]; with exactly six arguments the address is "-".
        String adres = args.length > 6 ? String.join(" ", Arrays.copyOfRange(args, 6, args.length)) : "-";

        // A LinkedHashMap keeps insertion order, so these five fields are stored in the order put
        // here.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("Imię", imie);
        fields.put("Nazwisko", nazwisko);
        fields.put("Data wydania", dataWydania);
        fields.put("Data urodzenia", dataUrodzenia);
        fields.put("Adres", adres);

        DocumentData doc = plugin.getDocumentManager().createDocument(target, "Dowód", fields);
        MessageUtil.send(sender, msg("document-created")
            .replace("%id%", String.valueOf(doc.getId()))
            .replace("%player%", target.getName()));
    }

    private void handleGive(CommandSender sender, String[] args) {
        if (!sender.hasPermission("mlekodocs.give")) {
            MessageUtil.send(sender, msg("no-permission"));
            return;
        }
        if (args.length < 3) {
            MessageUtil.send(sender, "&7Użycie: &f/dokument give <gracz> <id>");
            return;
        }

        // Only online players can receive an item, unlike stworz and list, which resolve offline
        // players.
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            MessageUtil.send(sender, msg("player-not-found").replace("%player%", args[1]));
            return;
        }

        int id;
        try {
            id = Integer.parseInt(args[2]);
        } catch (NumberFormatException e) {
            MessageUtil.send(sender, "&cID musi być liczbą.");
            return;
        }

        DocumentData doc = plugin.getDocumentManager().getDocument(id);
        if (doc == null) {
            MessageUtil.send(sender, msg("document-not-found").replace("%id%", args[2]));
            return;
        }

        // addItem returns the stacks it could not store, so a non-empty result is reported as a
        // full inventory and the success message is skipped.
        if (!target.getInventory().addItem(plugin.getDocumentManager().buildItem(doc)).isEmpty()) {
            MessageUtil.send(sender, "&cEkwipunek gracza &f" + target.getName() + " &cjest pełny.");
            return;
        }
        MessageUtil.send(sender, msg("document-given")
            .replace("%id%", String.valueOf(id))
            .replace("%player%", target.getName()));
    }

    private void handleList(CommandSender sender, String[] args) {
        UUID targetUuid;
        String targetName;

        // A player name argument requires mlekodocs.list; listing your own documents needs no
        // permission.
        if (args.length >= 2) {
            if (!sender.hasPermission("mlekodocs.list")) {
                MessageUtil.send(sender, msg("no-permission"));
                return;
            }
            OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
            targetUuid = target.getUniqueId();
            // Falls back to the name as typed when the server knows no name for that player.
            targetName = target.getName() != null ? target.getName() : args[1];
        } else {
            // The console has no documents of its own, so it must name a player.
            if (!(sender instanceof Player player)) {
                MessageUtil.send(sender, "&7Podaj gracza: &f/dokument list <gracz>");
                return;
            }
            targetUuid = player.getUniqueId();
            targetName = player.getName();
        }

        List<DocumentData> docs = plugin.getDocumentManager().getDocumentsForPlayer(targetUuid);
        MessageUtil.sendRaw(sender, MessageUtil.color("&8&m----------------------------------------"));
        MessageUtil.sendRaw(sender, MessageUtil.color("&f&l" + MessageUtil.smallCaps("Dokumenty gracza") + " &7" + targetName + " &8(" + docs.size() + ")"));
        if (docs.isEmpty()) {
            MessageUtil.sendRaw(sender, MessageUtil.color("&8Brak dokumentów."));
        }
        for (DocumentData d : docs) {
            String status = d.isRevoked() ? "&c✘" : "&a✔";
            MessageUtil.sendRaw(sender, MessageUtil.color(" &8#" + d.getId() + " &7" + d.getType() + " " + status));
        }
        MessageUtil.sendRaw(sender, MessageUtil.color("&8&m----------------------------------------"));
    }

    private void handleInfo(CommandSender sender, String[] args) {
        if (args.length < 2) {
            MessageUtil.send(sender, "&7Użycie: &f/dokument info <id>");
            return;
        }

        int id;
        try {
            id = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            MessageUtil.send(sender, "&cID musi być liczbą.");
            return;
        }

        DocumentData doc = plugin.getDocumentManager().getDocument(id);
        if (doc == null) {
            MessageUtil.send(sender, msg("document-not-found").replace("%id%", args[1]));
            return;
        }

        // Players need mlekodocs.list or must own the document, while the console is not checked.
        // The not-found reply comes before this check.
        if (sender instanceof Player player) {
            if (!player.hasPermission("mlekodocs.list") && !doc.getOwnerUuid().equals(player.getUniqueId())) {
                MessageUtil.send(sender, msg("no-permission"));
                return;
            }
        }

        MessageUtil.sendRaw(sender, MessageUtil.color("&8&m----------------------------------------"));
        MessageUtil.sendRaw(sender, MessageUtil.color("&f&l" + MessageUtil.smallCaps(doc.getType()) + " &8#" + doc.getId()));
        MessageUtil.sendRaw(sender, MessageUtil.color("&7" + MessageUtil.smallCaps("właściciel") + "&8: &f" + doc.getOwnerName()));
        for (Map.Entry<String, String> e : doc.getFields().entrySet()) {
            MessageUtil.sendRaw(sender, MessageUtil.color("&7" + MessageUtil.smallCaps(e.getKey()) + "&8: &f" + e.getValue()));
        }
        MessageUtil.sendRaw(sender, MessageUtil.color("&7" + MessageUtil.smallCaps("wystawiono") + "&8: &f" + dateFormat.format(new Date(doc.getIssuedAt()))));
        // The seal is shown exactly as stored in the document.
        MessageUtil.sendRaw(sender, MessageUtil.color("&8" + MessageUtil.smallCaps("pieczęć") + ": &7" + doc.getSeal()));
        if (doc.isRevoked()) {
            MessageUtil.sendRaw(sender, MessageUtil.color("&c&l" + MessageUtil.smallCaps("ten dokument został unieważniony")));
        }
        MessageUtil.sendRaw(sender, MessageUtil.color("&8&m----------------------------------------"));
    }

    private void handleRevoke(CommandSender sender, String[] args) {
        if (!sender.hasPermission("mlekodocs.revoke")) {
            MessageUtil.send(sender, msg("no-permission"));
            return;
        }
        if (args.length < 2) {
            MessageUtil.send(sender, "&7Użycie: &f/dokument revoke <id>");
            return;
        }

        int id;
        try {
            id = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            MessageUtil.send(sender, "&cID musi być liczbą.");
            return;
        }

        // A false result from revoke is reported as not found, with the ID as the user typed it.
        if (!plugin.getDocumentManager().revoke(id)) {
            MessageUtil.send(sender, msg("document-not-found").replace("%id%", args[1]));
            return;
        }
        MessageUtil.send(sender, msg("document-revoked").replace("%id%", String.valueOf(id)));
    }

    private void handleGui(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            MessageUtil.send(sender, "&cTylko gracze mogą otworzyć panel.");
            return;
        }
        if (!player.hasPermission("mlekodocs.gui")) {
            MessageUtil.send(sender, msg("no-permission"));
            return;
        }

        // Page 0 and filter ALL are written into the listener's maps before opening, so the
        // listener's state matches the first view that build produces.
        plugin.getGuiListener().pageState.put(player.getUniqueId(), 0);
        plugin.getGuiListener().filterState.put(player.getUniqueId(), DocumentGUI.Filter.ALL);
        player.openInventory(plugin.getDocumentGUI().build(player, DocumentGUI.Filter.ALL, 0, null));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // With one argument, subcommands are filtered by the lowercased prefix; an empty prefix
        // returns all six.
        if (args.length == 1) {
            List<String> result = new ArrayList<>();
            for (String s : SUBCOMMANDS) {
                if (s.startsWith(args[0].toLowerCase())) {
                    result.add(s);
                }
            }
            return result;
        }
        
        String sub = args[0].toLowerCase();
        if (args.length == 2) {
            switch (sub) {
                case "stworz", "give", "list" -> {
                    return onlinePlayerNames(args[1]);
                }
                case "info", "revoke" -> {
                    return documentIds(args[1]);
                }
                default -> { return Collections.emptyList(); }
            }
        }
        
        // For stworz, each further position gets a single placeholder hint. Only the first address
        // word gets one, at length 7, and later words get nothing.
        if (sub.equals("stworz")) {
            return switch (args.length) {
                case 3 -> List.of("<imię>");
                case 4 -> List.of("<nazwisko>");
                case 5 -> List.of("<data-wydania-dd.mm.rrrr>");
                case 6 -> List.of("<data-urodzenia-dd.mm.rrrr>");
                case 7 -> List.of("<adres...>");
                default -> Collections.emptyList();
            };
        }
        
        if (sub.equals("give") && args.length == 3) {
            return documentIds(args[2]);
        }
        
        return Collections.emptyList();
    }

    private List<String> onlinePlayerNames(String prefix) {
        List<String> names = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            // The match ignores case, but suggestions keep the player's real capitalisation.
            if (p.getName().toLowerCase().startsWith(prefix.toLowerCase())) {
                names.add(p.getName());
            }
        }
        return names;
    }

    private List<String> documentIds(String prefix) {
        List<String> ids = new ArrayList<>();
        for (DocumentData d : plugin.getDocumentManager().getAllDocuments()) {
            String idStr = String.valueOf(d.getId());
            // IDs are matched as decimal strings, so prefix "1" matches 1, 10 and 12, and an empty
            // prefix matches every document.
            if (idStr.startsWith(prefix)) {
                ids.add(idStr);
            }
        }
        return ids;
    }
}
