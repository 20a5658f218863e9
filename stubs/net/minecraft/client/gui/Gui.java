// Stand-in for Minecraft 1.20.1's Gui: holds the boss overlay.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.BossHealthOverlay;

public class Gui {
    private final BossHealthOverlay bossOverlay = new BossHealthOverlay();

    public BossHealthOverlay m_93090_() {
        return bossOverlay;
    }
}
