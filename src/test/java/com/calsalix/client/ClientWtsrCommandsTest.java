/*
 * Tests the wtsr client commands on one loaded game whose config holds a legacy history entry.
 * Each test logs into its own world under the temporary game dir, types commands through
 * ExampleHost.runCommand and checks the chat replies and ClientDeathPointState; logging out after
 * each test leaves the next one starting without a world.
 */
package com.calsalix.client;

import static org.junit.jupiter.api.Assertions.*;

import com.calsalix.death.DeathPoint;

import host.ExampleHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientWtsrCommandsTest {
    private static final UUID PLAYER = UUID.randomUUID();
    /**
     * The reply importlegacy gives when nothing is there to import: already imported, another
     * world, or multiplayer.
     */
    private static final List<String> IMPORT_EMPTY = List.of("There is no legacy death history to import here.");
    @TempDir
    static Path gameDir;
    static Minecraft minecraft;

    @BeforeAll
    static void loadWithALegacyHistory() throws IOException {
        // The legacy key names the world by its absolute, normalized folder path and the player
        // id, so it must match the folder logIn is later given for the import to find it.
        Path legacyWorld = gameDir.resolve("saves/legacy").toAbsolutePath().normalize();
        Files.writeString(Files.createDirectories(gameDir.resolve("config")).resolve("where_sky_remembers-history.json"), """
                {"singleplayer:%s:%s": {"latestDeathPoint": {"dimension": "minecraft:overworld",
                    "x": 7.0, "y": 8.0, "z": 9.0, "gameTime": 10}, "oldDeathPoints": []}}
                """.formatted(legacyWorld, PLAYER));
        // The legacy file is in place before the mod is loaded.
        minecraft = ExampleHost.load(gameDir);
    }

    @AfterEach
    void logOut() {
        ExampleHost.logOut(minecraft);
    }

    @Test
    void teststarRecordsADeathAtThePlayer() throws IOException {
        LocalPlayer player = ExampleHost.logIn(minecraft, gameDir.resolve("saves/teststar"), PLAYER);
        player.x = 4.0D;
        player.y = 5.0D;
        player.z = 6.0D;
        assertEquals(List.of("Recorded a test death at your position."), ExampleHost.runCommand("wtsr teststar"));
        // The recorded time is the level's current gameTime, since no tick passes between the
        // command and this check.
        assertEquals(new DeathPoint(ExampleHost.OVERWORLD, 4.0D, 5.0D, 6.0D, minecraft.f_91073_.gameTime),
                ClientDeathPointState.getLatestDeathPoint());
    }

    @Test
    void clearRemovesThisWorldsHistoryAndSaysWhenThereIsNone() throws IOException {
        ExampleHost.die(minecraft, ExampleHost.logIn(minecraft, gameDir.resolve("saves/clear"), PLAYER), 1.0D, 2.0D, 3.0D);
        assertEquals(List.of("Cleared this world's death history."), ExampleHost.runCommand("wtsr clear"));
        assertNull(ClientDeathPointState.getLatestDeathPoint());
        // A second clear on an emptied history gets its own reply rather than repeating success.
        assertEquals(List.of("There is no death history to clear."), ExampleHost.runCommand("wtsr clear"));
    }

    @Test
    void importlegacyCopiesTheOldHistoryOnceAndOnlyInSingleplayer() throws IOException {
        ExampleHost.logIn(minecraft, gameDir.resolve("saves/legacy"), PLAYER);
        assertEquals(List.of("Imported the legacy death history into this world."),
                ExampleHost.runCommand("wtsr importlegacy"));
        assertEquals(new DeathPoint(ExampleHost.OVERWORLD, 7.0D, 8.0D, 9.0D, 10L), ClientDeathPointState.getLatestDeathPoint());
        // The repeated import finds nothing, so the legacy entry is copied only once.
        assertEquals(IMPORT_EMPTY, ExampleHost.runCommand("wtsr importlegacy"));

        ExampleHost.logOut(minecraft);
        ExampleHost.logIn(minecraft, gameDir.resolve("saves/new"), PLAYER);
        // A different world folder matches no legacy key.
        assertEquals(IMPORT_EMPTY, ExampleHost.runCommand("wtsr importlegacy"));
        // With no singleplayer server and a remote server set, the session counts as multiplayer,
        // where import finds nothing.
        minecraft.singleplayerServer = null;
        minecraft.currentServer = new ServerData("Example", "play.example.net");
        assertEquals(IMPORT_EMPTY, ExampleHost.runCommand("wtsr importlegacy"));
    }
}
