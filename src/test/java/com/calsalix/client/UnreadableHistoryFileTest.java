/*
 * Checks that a history file holding text that is not JSON reads as an empty history on login, and
 * that the first death rewrites it as valid JSON with a single top-level entry.
 */
package com.calsalix.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import host.ExampleHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UnreadableHistoryFileTest {
    @TempDir
    static Path gameDir;

    @Test
    void startsEmptyAndWritesTheFileAnew() throws IOException {
        Path history = Files.createDirectories(gameDir.resolve("config")).resolve("where_sky_remembers-history.json");
        // The unreadable text is in place before the game is loaded.
        Files.writeString(history, "{ not json");
        Minecraft minecraft = ExampleHost.load(gameDir);
        var player = ExampleHost.logIn(minecraft, gameDir.resolve("saves/world"), UUID.randomUUID());
        assertNull(ClientDeathPointState.getLatestDeathPoint());

        ExampleHost.die(minecraft, player, 3.0D, 64.0D, 3.0D);
        assertEquals(1, JsonParser.parseString(Files.readString(history)).getAsJsonObject().size());
    }
}
