// Stand-in for the Paper server API (see README): the console, which may do everything; its messages print.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.ChatColor;

public class ConsoleCommandSender implements CommandSender {
    @Override public void sendMessage(String message) { System.out.println("[console] " + ChatColor.stripColor(message)); }
    @Override public void sendMessage(Component message) { sendMessage(PlainTextComponentSerializer.plainText().serialize(message)); }
    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String permission) { return true; }
}
