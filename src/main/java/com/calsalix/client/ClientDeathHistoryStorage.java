/*
 * Keeps death histories on the client, one per world or server and player, and persists them all
 * as a single pretty-printed JSON map in the config directory. The map is read lazily on first use
 * and rewritten whole after every change, through a temporary file followed by a move.
 * ensureCurrentHistoryLoaded derives the key for the current session and, whenever that key
 * changes, pushes the matching history into ClientDeathPointState; recordCurrentDeath,
 * clearCurrentHistory and importLegacyHistory update both that state and the map. The session
 * lives in static fields, so resetSession must run between connections to force the key to be
 * recomputed.
 */
package com.calsalix.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.calsalix.WhereSkyRemembers;
import com.calsalix.death.DeathPoint;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ClientDeathHistoryStorage {
    /**
     * Cap on older entries kept per history, not counting the latest; recording trims to it and
     * loading stops after this many valid entries.
     */
    private static final int MAX_OLD_DEATH_POINTS = 9;
    private static final Path HISTORY_PATH = FMLPaths.CONFIGDIR.get().resolve("where_sky_remembers-history.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The TypeToken keeps the generic map type so Gson builds StoredHistory values instead of
     * plain maps.
     */
    private static final Type HISTORY_MAP_TYPE = new TypeToken<Map<String, StoredHistory>>() {}.getType();
    /**
     * In-memory copy of the whole file keyed by history key; every save writes all of it, so
     * histories of other worlds survive.
     */
    private static final Map<String, StoredHistory> HISTORIES = new HashMap<>();

    /**
     * Set before reading, so a missing or unreadable file is tried only once per game run.
     */
    private static boolean fileLoaded;
    /**
     * Key whose history is currently in ClientDeathPointState; null after a reset, which makes the
     * next ensure call reload.
     */
    @Nullable
    private static String activeHistoryKey;
    /**
     * Integrated server for which worldId was resolved; compared by identity so a new singleplayer
     * session re-reads its world id.
     */
    @Nullable
    private static IntegratedServer activeServer;
    @Nullable
    private static UUID worldId;
    /**
     * Used in the key when there is no ServerData; it is regenerated on every reset, so such
     * histories are never matched again later.
     */
    private static UUID anonymousSessionId = UUID.randomUUID();

    private ClientDeathHistoryStorage() {
    }

    /**
     * Returns early while f_91074_ or f_91073_ is null, since getHistoryKey dereferences f_91074_.
     */
    public static void ensureCurrentHistoryLoaded(Minecraft minecraft) {
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        loadFileIfNeeded();
        String historyKey = getHistoryKey(minecraft);
        // Same key as before means the state already holds this history, so nothing is reloaded.
        if (historyKey.equals(activeHistoryKey)) {
            return;
        }

        activeHistoryKey = historyKey;
        StoredHistory storedHistory = HISTORIES.get(historyKey);
        // An unknown key empties the state so stars from the previous world do not carry over.
        if (storedHistory == null) {
            ClientDeathPointState.clear();
            return;
        }

        // Conversion drops entries with a bad dimension or non-finite coordinates.
        ClientDeathPointState.setDeathPoints(
                fromStoredDeathPoint(storedHistory.latestDeathPoint),
                fromStoredDeathPoints(storedHistory.oldDeathPoints)
        );
    }

    /**
     * Builds a point from f_91073_'s dimension and game time and f_91074_'s position, then pushes
     * the previous latest point to the front of the old list.
     */
    public static void recordCurrentDeath(Minecraft minecraft) {
        ensureCurrentHistoryLoaded(minecraft);
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || activeHistoryKey == null) {
            return;
        }

        DeathPoint deathPoint = new DeathPoint(
                minecraft.f_91073_.m_46472_(),
                minecraft.f_91074_.m_20185_(),
                minecraft.f_91074_.m_20186_(),
                minecraft.f_91074_.m_20189_(),
                minecraft.f_91073_.m_46467_()
        );
        // Copied because getOldDeathPoints returns an unmodifiable list.
        List<DeathPoint> oldDeathPoints = new ArrayList<>(ClientDeathPointState.getOldDeathPoints());
        DeathPoint previousLatest = ClientDeathPointState.getLatestDeathPoint();
        if (previousLatest != null) {
            oldDeathPoints.add(0, previousLatest);
        }
        // Example: nine old points plus the previous latest make ten, so subList(9, 10) drops the
        // oldest one.
        if (oldDeathPoints.size() > MAX_OLD_DEATH_POINTS) {
            oldDeathPoints.subList(MAX_OLD_DEATH_POINTS, oldDeathPoints.size()).clear();
        }

        ClientDeathPointState.setDeathPoints(deathPoint, oldDeathPoints);
        // The state and the map change together so the file written next matches what is shown.
        HISTORIES.put(activeHistoryKey, new StoredHistory(deathPoint, oldDeathPoints));
        saveFile();
    }

    /**
     * Returns false when there is nothing to clear; otherwise removes only the current key's entry
     * and rewrites the file.
     */
    public static boolean clearCurrentHistory(Minecraft minecraft) {
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return false;
        }

        ensureCurrentHistoryLoaded(minecraft);
        if (activeHistoryKey == null || !HISTORIES.containsKey(activeHistoryKey)) {
            return false;
        }

        HISTORIES.remove(activeHistoryKey);
        ClientDeathPointState.clear();
        saveFile();
        return true;
    }

    /**
     * Forgets the key, server and world id and empties the state; HISTORIES is kept, so the next
     * ensure call reloads from memory.
     */
    public static void resetSession() {
        activeHistoryKey = null;
        activeServer = null;
        worldId = null;
        anonymousSessionId = UUID.randomUUID();
        ClientDeathPointState.clear();
    }

    /**
     * Copies a history stored under the path-based singleplayer key into the current key. It runs
     * only with an integrated server and only when the current key has no entry, so it never
     * overwrites; the legacy entry stays in the map, and one whose points all fail conversion is
     * not imported.
     */
    public static boolean importLegacyHistory(Minecraft minecraft) {
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.m_91092_() == null) {
            return false;
        }

        ensureCurrentHistoryLoaded(minecraft);
        if (activeHistoryKey == null || HISTORIES.containsKey(activeHistoryKey)) {
            return false;
        }

        // Legacy key: "singleplayer:", the normalized absolute world root path, ":", then the
        // m_20148_ UUID.
        String legacyKey = "singleplayer:" + minecraft.m_91092_()
                .m_129843_(LevelResource.f_78182_)
                .toAbsolutePath()
                .normalize()
                + ":" + minecraft.f_91074_.m_20148_();
        StoredHistory legacy = HISTORIES.get(legacyKey);
        if (legacy == null) {
            return false;
        }

        DeathPoint latestDeathPoint = fromStoredDeathPoint(legacy.latestDeathPoint);
        List<DeathPoint> oldDeathPoints = fromStoredDeathPoints(legacy.oldDeathPoints);
        if (latestDeathPoint == null && oldDeathPoints.isEmpty()) {
            return false;
        }

        ClientDeathPointState.setDeathPoints(latestDeathPoint, oldDeathPoints);
        HISTORIES.put(activeHistoryKey, new StoredHistory(latestDeathPoint, oldDeathPoints));
        saveFile();
        return true;
    }

    private static void loadFileIfNeeded() {
        if (fileLoaded) {
            return;
        }
        fileLoaded = true;
        // A missing file is the normal first run; there is nothing to load.
        if (!Files.isRegularFile(HISTORY_PATH)) {
            return;
        }
        try {
            // A read or parse failure is only logged and leaves HISTORIES as it was; the next save
            // writes just what is in memory.
            Map<String, StoredHistory> loadedHistories = GSON.fromJson(
                    Files.readString(HISTORY_PATH, StandardCharsets.UTF_8),
                    HISTORY_MAP_TYPE
            );
            // Gson returns null for empty input, so that case is skipped.
            if (loadedHistories != null) {
                HISTORIES.putAll(loadedHistories);
            }
        } catch (IOException | JsonParseException exception) {
            WhereSkyRemembers.LOGGER.warn("Could not load local death-star history", exception);
        }
    }

    private static void saveFile() {
        try {
            Files.createDirectories(HISTORY_PATH.getParent());
            // Writing a sibling .tmp first and moving it keeps a half-written file from replacing
            // the previous one.
            Path temporaryPath = HISTORY_PATH.resolveSibling(HISTORY_PATH.getFileName() + ".tmp");
            Files.writeString(temporaryPath, GSON.toJson(HISTORIES, HISTORY_MAP_TYPE), StandardCharsets.UTF_8);
            try {
                Files.move(
                        temporaryPath,
                        HISTORY_PATH,
                        StandardCopyOption.ATOMIC_MOVE,
                        StandardCopyOption.REPLACE_EXISTING
                );
            } catch (AtomicMoveNotSupportedException exception) {
                // Falls back to a plain replacing move where the file system cannot move
                // atomically.
                Files.move(temporaryPath, HISTORY_PATH, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            WhereSkyRemembers.LOGGER.warn("Could not save local death-star history", exception);
        }
    }

    /**
     * Singleplayer keys come from WorldHistoryIdentity with a world id cached per integrated
     * server; otherwise the key is "multiplayer:", the ServerData's f_105363_ or the session id,
     * then the player UUID string.
     */
    private static String getHistoryKey(Minecraft minecraft) {
        String playerId = minecraft.f_91074_.m_20148_().toString();
        IntegratedServer integratedServer = minecraft.m_91092_();

        if (integratedServer != null) {
            // The world id is resolved only when the server object changes or after a reset
            // cleared it.
            if (integratedServer != activeServer || worldId == null) {
                activeServer = integratedServer;
                try {
                    worldId = WorldHistoryIdentity.loadOrCreate(
                            integratedServer.m_129843_(LevelResource.f_78182_)
                    );
                } catch (IOException exception) {
                    // When the world id cannot be read or created, a random one is used, so this
                    // session's deaths go to a key that no later session will produce.
                    worldId = UUID.randomUUID();
                    WhereSkyRemembers.LOGGER.warn(
                            "Could not identify world; using isolated session death history",
                            exception
                    );
                }
            }
            return WorldHistoryIdentity.historyKey(worldId, minecraft.f_91074_.m_20148_());
        }

        ServerData serverData = minecraft.m_91089_();
        String serverId = serverData == null ? "session:" + anonymousSessionId : serverData.f_105363_;
        return "multiplayer:" + serverId + ":" + playerId;
    }

    /**
     * Returns null for a missing entry, a missing dimension, an id that m_135820_ rejects, or any
     * non-finite coordinate, so damaged file entries are skipped rather than drawn.
     */
    @Nullable
    private static DeathPoint fromStoredDeathPoint(@Nullable StoredDeathPoint storedDeathPoint) {
        if (storedDeathPoint == null) {
            return null;
        }
        if (storedDeathPoint.dimension == null) {
            return null;
        }

        ResourceLocation dimensionId = ResourceLocation.m_135820_(storedDeathPoint.dimension);
        if (dimensionId == null || !Double.isFinite(storedDeathPoint.x)
                || !Double.isFinite(storedDeathPoint.y)
                || !Double.isFinite(storedDeathPoint.z)) {
            return null;
        }

        ResourceKey<Level> dimension = ResourceKey.m_135785_(Registries.f_256858_, dimensionId);
        return new DeathPoint(
                dimension,
                storedDeathPoint.x,
                storedDeathPoint.y,
                storedDeathPoint.z,
                storedDeathPoint.gameTime
        );
    }

    /**
     * Converts in order, skipping invalid entries, and stops after MAX_OLD_DEATH_POINTS valid
     * points; null or empty input gives an empty list, and the result is unmodifiable.
     */
    private static List<DeathPoint> fromStoredDeathPoints(List<StoredDeathPoint> storedDeathPoints) {
        if (storedDeathPoints == null || storedDeathPoints.isEmpty()) {
            return List.of();
        }

        List<DeathPoint> deathPoints = new ArrayList<>(MAX_OLD_DEATH_POINTS);
        for (StoredDeathPoint storedDeathPoint : storedDeathPoints) {
            DeathPoint deathPoint = fromStoredDeathPoint(storedDeathPoint);
            if (deathPoint != null) {
                deathPoints.add(deathPoint);
            }
            if (deathPoints.size() == MAX_OLD_DEATH_POINTS) {
                break;
            }
        }
        return List.copyOf(deathPoints);
    }

    /**
     * JSON shape of one history, whose field names become the JSON keys; fromStoredDeathPoints
     * also accepts a null oldDeathPoints.
     */
    private static final class StoredHistory {
        @Nullable
        private StoredDeathPoint latestDeathPoint;
        private List<StoredDeathPoint> oldDeathPoints = new ArrayList<>();

        private StoredHistory(@Nullable DeathPoint latestDeathPoint, List<DeathPoint> oldDeathPoints) {
            this.latestDeathPoint = latestDeathPoint == null ? null : toStoredDeathPoint(latestDeathPoint);
            for (DeathPoint oldDeathPoint : oldDeathPoints) {
                this.oldDeathPoints.add(toStoredDeathPoint(oldDeathPoint));
            }
        }
    }

    /**
     * Flat copy of a DeathPoint with the dimension kept as its id string, parsed back by
     * fromStoredDeathPoint.
     */
    private static final class StoredDeathPoint {
        private String dimension;
        private double x;
        private double y;
        private double z;
        private long gameTime;

        private StoredDeathPoint(DeathPoint deathPoint) {
            this.dimension = deathPoint.dimension().m_135782_().toString();
            this.x = deathPoint.x();
            this.y = deathPoint.y();
            this.z = deathPoint.z();
            this.gameTime = deathPoint.gameTime();
        }
    }

    private static StoredDeathPoint toStoredDeathPoint(DeathPoint deathPoint) {
        return new StoredDeathPoint(deathPoint);
    }
}
