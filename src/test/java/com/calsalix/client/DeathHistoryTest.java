/*
 * Tests how the client records deaths and which history it shows, on one loaded game shared by
 * every test in a temporary game dir. Tests log into worlds by folder name, drive ticks, death
 * events and server fields through ExampleHost, then read ClientDeathPointState, the identity file
 * in the world folder and the history file under config; logging out after each test ends the
 * session.
 */
package com.calsalix.client;

import static org.junit.jupiter.api.Assertions.*;

import com.calsalix.death.DeathPoint;
import com.google.gson.JsonParser;

import host.ExampleHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeathHistoryTest {
    private static final UUID PLAYER = UUID.randomUUID();
    @TempDir
    static Path gameDir;
    static Minecraft minecraft;

    @BeforeAll
    static void load() {
        minecraft = ExampleHost.load(gameDir);
    }

    @AfterEach
    void logOut() {
        ExampleHost.logOut(minecraft);
    }

    /**
     * Every test uses the same player id, so histories differ only by world or server.
     */
    private static LocalPlayer logIn(String world) throws IOException {
        return ExampleHost.logIn(minecraft, gameDir.resolve("saves").resolve(world), PLAYER);
    }

    private static double latestX() {
        return ClientDeathPointState.getLatestDeathPoint().x();
    }

    @Test
    void recordsOneDeathOnTheEndTickThePlayerDiesAndKeepsNineOld() throws IOException {
        LocalPlayer player = logIn("ticks");
        player.x = 10.5D;
        player.y = 64.0D;
        player.z = -3.25D;
        minecraft.f_91073_.gameTime = 500L;
        player.health = 0.0F;
        // The START phase alone, with health already 0, records nothing.
        ExampleHost.FORGE_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        assertNull(ClientDeathPointState.getLatestDeathPoint());
        // The first tick moves gameTime from 500 to 501 before END, so the record carries 501; the
        // second tick, still at health 0, adds nothing, which keeps the old list empty.
        ExampleHost.tick(minecraft);
        ExampleHost.tick(minecraft);
        assertEquals(new DeathPoint(ExampleHost.OVERWORLD, 10.5D, 64.0D, -3.25D, 501L),
                ClientDeathPointState.getLatestDeathPoint());
        assertEquals(List.of(), ClientDeathPointState.getOldDeathPoints());
        // The history key joins "singleplayer-v2", the world id from the identity file and the
        // player id.
        String worldId = Files.readString(gameDir.resolve("saves/ticks/" + WorldHistoryIdentity.FILE_NAME)).trim();
        assertEquals(JsonParser.parseString("{dimension: 'minecraft:overworld', x: 10.5, y: 64, z: -3.25, gameTime: 501}"),
                JsonParser.parseString(Files.readString(gameDir.resolve("config/where_sky_remembers-history.json")))
                        .getAsJsonObject().getAsJsonObject("singleplayer-v2:" + worldId + ":" + PLAYER)
                        .get("latestDeathPoint"));

        // Back at full health, each of the ten deaths counts anew: with the 10.5 death that makes
        // eleven, the latest is 10, and only nine old remain, newest first, so 10.5 is dropped.
        player.health = 20.0F;
        for (int death = 1; death <= 10; death++) {
            ExampleHost.die(minecraft, player, death, 64.0D, 0.0D);
        }
        assertEquals(10.0D, latestX());
        assertEquals(List.of(9.0D, 8.0D, 7.0D, 6.0D, 5.0D, 4.0D, 3.0D, 2.0D, 1.0D),
                ClientDeathPointState.getOldDeathPoints().stream().map(DeathPoint::x).toList());
    }

    @Test
    void recordsTheLocalPlayersDeathEventOnceAndNoOtherEntitys() throws IOException {
        LocalPlayer player = logIn("events");
        // A death event for another player leaves the history untouched.
        ExampleHost.FORGE_BUS.post(new LivingDeathEvent(new LocalPlayer(UUID.randomUUID())));
        assertNull(ClientDeathPointState.getLatestDeathPoint());

        player.health = 0.0F;
        ExampleHost.FORGE_BUS.post(new LivingDeathEvent(player));
        DeathPoint recorded = ClientDeathPointState.getLatestDeathPoint();
        assertNotNull(recorded);
        ExampleHost.tick(minecraft);
        ExampleHost.tick(minecraft);
        // The ticks at health 0 after the event keep the same record object instead of adding
        // another.
        assertSame(recorded, ClientDeathPointState.getLatestDeathPoint());
        assertEquals(List.of(), ClientDeathPointState.getOldDeathPoints());
    }

    @Test
    void keepsOneHistoryPerWorldAndPlayer() throws IOException {
        ExampleHost.die(minecraft, logIn("a"), 1.0D, 64.0D, 1.0D);
        Path identity = gameDir.resolve("saves/a/" + WorldHistoryIdentity.FILE_NAME);
        String worldId = Files.readString(identity);
        ExampleHost.logOut(minecraft);

        logIn("b");
        assertNull(ClientDeathPointState.getLatestDeathPoint());
        // Pointing the server at folder a while logged in switches to a's history on the next
        // tick, and the identity file is left unchanged.
        minecraft.singleplayerServer = new IntegratedServer(gameDir.resolve("saves/a"));
        ExampleHost.tick(minecraft);
        assertEquals(1.0D, latestX());
        assertEquals(worldId, Files.readString(identity));

        ExampleHost.logOut(minecraft);
        // The same world with another player id has its own, empty history.
        ExampleHost.logIn(minecraft, gameDir.resolve("saves/a"), UUID.randomUUID());
        assertNull(ClientDeathPointState.getLatestDeathPoint());
    }

    @Test
    void keepsMultiplayerHistoriesByServerAndASessionOfItsOwnWithoutServerData() throws IOException {
        LocalPlayer player = logIn("unused");
        minecraft.singleplayerServer = null;
        // Multiplayer histories follow the server address: "Example again" shares play.example.net
        // and finds x 5, while other.example.net has none.
        minecraft.currentServer = new ServerData("Example", "play.example.net");
        ExampleHost.die(minecraft, player, 5.0D, 64.0D, 5.0D);
        minecraft.currentServer = new ServerData("Other", "other.example.net");
        ExampleHost.tick(minecraft);
        assertNull(ClientDeathPointState.getLatestDeathPoint());
        minecraft.currentServer = new ServerData("Example again", "play.example.net");
        ExampleHost.tick(minecraft);
        assertEquals(5.0D, latestX());

        // With neither a server nor server data the death lasts only for this session; after
        // logging in that way again it is gone.
        minecraft.currentServer = null;
        ExampleHost.die(minecraft, player, 7.0D, 64.0D, 7.0D);
        assertEquals(7.0D, latestX());
        ExampleHost.logOut(minecraft);
        logIn("unused");
        minecraft.singleplayerServer = null;
        ExampleHost.tick(minecraft);
        assertNull(ClientDeathPointState.getLatestDeathPoint());
    }

    @Test
    void aBadWorldIdentityGivesAnIsolatedHistory() throws IOException {
        // Neither text is taken as a world id: the death still records, but the next login sees an
        // empty history and the file keeps the bad text.
        for (String badId : List.of("not-a-uuid", "1-2-3-4-5")) {
            Path world = Files.createDirectories(gameDir.resolve("saves/bad " + badId));
            Files.writeString(world.resolve(WorldHistoryIdentity.FILE_NAME), badId);
            ExampleHost.die(minecraft, logIn("bad " + badId), 3.0D, 64.0D, 3.0D);
            assertEquals(3.0D, latestX());
            ExampleHost.logOut(minecraft);
            logIn("bad " + badId);
            assertNull(ClientDeathPointState.getLatestDeathPoint());
            assertEquals(badId, Files.readString(world.resolve(WorldHistoryIdentity.FILE_NAME)));
            ExampleHost.logOut(minecraft);
        }
    }
}
