// Stand-in for the Paper server API: who sends a command and receives messages.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;

public interface CommandSender {
    String getName();

    default void sendMessage(String message) {
        sendMessage(LegacyComponentSerializer.legacySection().deserialize(message));
    }

    default void sendMessage(Component message) {
        Bukkit.getServer().print(getName(), StandInServer.plain(message));
    }
}
