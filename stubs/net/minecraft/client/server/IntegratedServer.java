// Stand-in for Minecraft 1.20.1's IntegratedServer: the singleplayer world and its folder.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;

public class IntegratedServer {
    private final Path worldFolder;

    public IntegratedServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    public Path m_129843_(LevelResource resource) {
        return worldFolder.resolve(resource.m_78187_());
    }
}
