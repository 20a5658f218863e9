// Stand-in for Minecraft 1.20.1's CommandSourceStack: shows each reply as chat would, kept for the host to read.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    public final List<String> chat = new ArrayList<>();

    public void m_81352_(Component message) {
        chat.add(message.getString());
    }

    /**
     * Operators are never told here; the game may broadcast to them.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        chat.add(message.get().getString());
    }
}
