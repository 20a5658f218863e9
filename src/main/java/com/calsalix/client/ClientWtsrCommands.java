/*
 * Registers a client-side "wtsr" command with three subcommands, teststar, clear and importlegacy.
 * Each one hands the work to ClientDeathHistoryStorage and reports the outcome to the command
 * source as a translatable message. Handlers return 1 when the storage call succeeded and 0 when
 * it did not, which is the usual Brigadier result count.
 */
package com.calsalix.client;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class ClientWtsrCommands {
    private ClientWtsrCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("wtsr")
                .then(Commands.m_82127_("teststar")
                        .executes(context -> recordTestDeath(context.getSource())))
                .then(Commands.m_82127_("clear")
                        .executes(context -> clearHistory(context.getSource())))
                .then(Commands.m_82127_("importlegacy")
                        .executes(context -> importLegacy(context.getSource()))));
    }

    private static int recordTestDeath(CommandSourceStack source) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Recording needs both of these client fields present; if either is null, nothing is
        // stored and the command reports failure.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            source.m_81352_(Component.m_237115_("command.where_sky_remembers.clear.empty"));
            return 0;
        }
        ClientDeathHistoryStorage.recordCurrentDeath(minecraft);
        source.m_288197_(() -> Component.m_237115_("command.where_sky_remembers.teststar.success"), false);
        return 1;
    }

    private static int clearHistory(CommandSourceStack source) {
        // A false result from the storage call becomes an error message and a result of 0; true
        // becomes a success message and 1.
        if (!ClientDeathHistoryStorage.clearCurrentHistory(Minecraft.m_91087_())) {
            source.m_81352_(Component.m_237115_("command.where_sky_remembers.clear.empty"));
            return 0;
        }
        source.m_288197_(() -> Component.m_237115_("command.where_sky_remembers.clear.success"), false);
        return 1;
    }

    private static int importLegacy(CommandSourceStack source) {
        // This follows the same pattern as clearing: a false import result is reported as an error
        // with result 0.
        if (!ClientDeathHistoryStorage.importLegacyHistory(Minecraft.m_91087_())) {
            source.m_81352_(Component.m_237115_("command.where_sky_remembers.importlegacy.empty"));
            return 0;
        }
        source.m_288197_(() -> Component.m_237115_("command.where_sky_remembers.importlegacy.success"), false);
        return 1;
    }
}
