package pl.normezo.documents.util;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Kolorowanie i wysyłanie wiadomości z prefiksem pluginu.
 */
public final class MessageUtil {

    /** Small capitals for a..z, in alphabet order; "s" and "x" stay as they are. */
    private static final String SMALL_CAPS = "ᴀʙᴄᴅᴇꜰɢʜɪᴊᴋʟᴍɴᴏᴘǫʀsᴛᴜᴠᴡxʏᴢ";

    private static String prefix = "";

    private MessageUtil() {
    }

    public static void setPrefix(String newPrefix) {
        prefix = newPrefix;
    }

    /** Turns &-codes into colour codes; text that is already coloured stays as it is. */
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static void send(CommandSender sender, String message) {
        sender.sendMessage(color(prefix + message));
    }

    /** Without the prefix. */
    public static void sendRaw(CommandSender sender, String message) {
        sender.sendMessage(color(message));
    }

    public static void console(String message) {
        send(Bukkit.getConsoleSender(), message);
    }

    /** Lower-cases the text, then writes a..z as small capitals; other characters stay. */
    public static String smallCaps(String text) {
        StringBuilder result = new StringBuilder();
        for (char c : text.toLowerCase().toCharArray()) {
            result.append(c >= 'a' && c <= 'z' ? SMALL_CAPS.charAt(c - 'a') : c);
        }
        return result.toString();
    }
}
