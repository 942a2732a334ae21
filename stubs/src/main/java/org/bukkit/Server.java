// Stand-in for the Bukkit server API, and the console server that hosts plug-ins: run in a server
// folder, it enables every plugins/*.jar from its plugin.yml, then reads console lines from
// standard input (see the README) until `stop` or the end of input. Not the real server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    /** Every player who ever joined, by lower-case name; usercache.txt keeps them across restarts. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final File userCache = new File("usercache.txt");

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Server server = new Server();
        Bukkit.server = server;
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.strip().equals("stop"); line = in.readLine()) {
            if (line.isBlank()) continue;
            try {
                server.handle(line.stripLeading());
            } catch (RuntimeException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
        server.stop();
    }

    private void start() throws IOException {
        if (userCache.exists()) {
            for (String name : Files.readAllLines(userCache.toPath())) players.put(name.toLowerCase(), newPlayer(name));
        }
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                enable(jar);
            } catch (Exception e) {
                System.out.println("Could not enable " + jar + ":");
                e.printStackTrace(System.out);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void enable(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        for (String command : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()) {
            // Only the command names are registered; an aliases entry in plugin.yml is ignored
            // here, while Bukkit registers those aliases as well.
            commands.put(command.toLowerCase(), new PluginCommand(command));
        }
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((permission, entry) -> permissionDefaults.put(permission, String.valueOf(entry.get("default"))));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, this);
        plugins.add(plugin);
        System.out.println("Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
    }

    private void stop() {
        // Plug-ins are disabled in the order they were enabled; Bukkit's plugin manager disables
        // them in reverse order.
        for (JavaPlugin plugin : plugins) {
            System.out.println("Disabling " + plugin.getName());
            plugin.onDisable();
        }
    }

    private void handle(String line) throws IOException {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join" -> join(words[1]);
            case "quit" -> {
                known(words[1]).setOnline(false);
                System.out.println(words[1] + " left the game");
            }
            case "op", "deop" -> {
                known(words[1]).setOp(words[0].equals("op"));
                System.out.println(words[0] + " " + words[1] + ": done");
            }
            case "as" -> dispatch(online(words[1]), words[2]);
            case "tab" -> System.out.println(String.join(" ", complete(line.substring(4))));
            case "view" -> print(view(online(words[1])));
            case "inv" -> {
                Player player = known(words[1]);
                print(new InventoryView(player, player.getInventory()));
            }
            case "click" -> {
                String[] click = words[2].split(" ");
                fire(new InventoryClickEvent(view(online(words[1])), Integer.parseInt(click[0]),
                        click.length > 1 && click[1].equals("right")));
            }
            case "use" -> {
                Player player = online(words[1]);
                fire(new PlayerInteractEvent(player, player.getInventory().getItem(Integer.parseInt(words[2]))));
            }
            default -> dispatch(console, line);
        }
    }

    private void join(String name) throws IOException {
        if (!players.containsKey(name.toLowerCase())) {
            players.put(name.toLowerCase(), newPlayer(name));
            Files.writeString(userCache.toPath(), name + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        known(name).setOnline(true);
        System.out.println(name + " joined the game");
    }

    private Player newPlayer(String name) {
        return new Player(uuidOf(name), name, permissionDefaults);
    }

    /** The same UUID for a name on every start. */
    private static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private Player known(String name) {
        Player player = players.get(name.toLowerCase());
        if (player == null) throw new IllegalArgumentException(name + " never joined");
        return player;
    }

    private Player online(String name) {
        Player player = getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private static InventoryView view(Player player) {
        if (player.getOpenInventory() == null) throw new IllegalArgumentException(player.getName() + " has no open view");
        return player.getOpenInventory();
    }

    private void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace(System.out);
        }
    }

    /** The console's completions of the line's last word; a trailing space starts an empty word. */
    private List<String> complete(String line) {
        String[] words = line.split(" ", -1);
        if (words.length == 1) return commands.keySet().stream().filter(name -> name.startsWith(words[0])).toList();
        PluginCommand command = getPluginCommand(words[0]);
        List<String> result = command == null ? null
                : command.tabComplete(console, words[0], Arrays.copyOfRange(words, 1, words.length));
        return result == null ? List.of() : result;
    }

    private void fire(Event event) {
        pluginManager.callEvent(event);
        System.out.println(event.isCancelled() ? "cancelled" : "not cancelled");
    }

    /** The title, then one line per filled slot of the top inventory: slot, material, name, lore. */
    private static void print(InventoryView view) {
        System.out.println(ChatColor.stripColor(view.getTitle()));
        Inventory inventory = view.getTopInventory();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            StringBuilder line = new StringBuilder(slot + " " + item.getType() + " " + Objects.toString(meta.getDisplayName(), ""));
            for (String lore : meta.getLore()) line.append(" | ").append(lore);
            if (meta.getCustomModelData() != null) line.append(" (model ").append(meta.getCustomModelData()).append(')');
            System.out.println(ChatColor.stripColor(line.toString()));
        }
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null ? player : new OfflinePlayer(uuidOf(name), null);
    }

    /** Null unless the player is online. */
    public Player getPlayer(String name) {
        // An exact, case-insensitive name lookup only; Bukkit's getPlayer(String) falls back to a
        // prefix match among online players when no exact name matches.
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public List<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }
}
