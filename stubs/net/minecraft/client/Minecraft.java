// Stand-in for Minecraft 1.20.1's client: the player, level, gui, servers, textures and the classpath's resources.
package net.minecraft.client;

import java.util.Optional;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final Gui f_91065_ = new Gui();
    // Host-side: the world being played in singleplayer, or the server joined in multiplayer.
    public IntegratedServer singleplayerServer;
    public ServerData currentServer;
    private final TextureManager textureManager = new TextureManager();
    /**
     * Resources come straight from the classpath's assets folder here, with no resource packs
     * layered over them as in Minecraft.
     */
    private final ResourceManager resourceManager = location -> Optional.ofNullable(Minecraft.class.getClassLoader()
            .getResource("assets/" + location.m_135827_() + "/" + location.m_135815_())).map(Resource::new);

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public IntegratedServer m_91092_() {
        return singleplayerServer;
    }

    public ServerData m_91089_() {
        return currentServer;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }
}
