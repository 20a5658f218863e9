// Stand-in for Minecraft 1.20.1's BossHealthOverlay: whether a boss bar asks for world fog, set by the host.
package net.minecraft.client.gui.components;

public class BossHealthOverlay {
    public boolean worldFog;

    public boolean m_93715_() {
        return worldFog;
    }
}
