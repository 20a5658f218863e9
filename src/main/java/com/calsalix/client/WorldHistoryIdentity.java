/*
 * Gives each world a lasting random UUID, stored as text in a file at the world root. Combined
 * with a player UUID, it forms a versioned key for singleplayer history.
 */
package com.calsalix.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.UUID;

final class WorldHistoryIdentity {
    static final String FILE_NAME = "where_sky_remembers-world-id.txt";

    private WorldHistoryIdentity() {
    }

    static UUID loadOrCreate(Path worldRoot) throws IOException {
        Path identityPath = worldRoot.resolve(FILE_NAME);
        // An existing but invalid file fails the call rather than being replaced, so a world's id
        // never silently changes.
        if (Files.exists(identityPath)) {
            try {
                String value = Files.readString(identityPath, StandardCharsets.UTF_8).trim();
                UUID id = UUID.fromString(value);
                // UUID.fromString also accepts shortened forms; only the canonical one is valid.
                if (!id.toString().equalsIgnoreCase(value)) {
                    throw new IllegalArgumentException("Non-canonical world identity");
                }
                return id;
            } catch (IllegalArgumentException exception) {
                throw new IOException("Invalid death-star world identity: " + identityPath, exception);
            }
        }

        UUID id = UUID.randomUUID();
        // If the file appears after the exists check, CREATE_NEW throws instead of overwriting it.
        Files.writeString(identityPath, id + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
        return id;
    }

    static String historyKey(UUID worldId, UUID playerId) {
        return "singleplayer-v2:" + worldId + ":" + playerId;
    }
}
