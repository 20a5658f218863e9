// Stand-in for Minecraft 1.20.1's DimensionSpecialEffects: a dimension's sky type and fog, set by the host.
package net.minecraft.client.renderer;

public class DimensionSpecialEffects {
    private final SkyType skyType;
    public boolean foggy;

    public DimensionSpecialEffects(SkyType skyType) {
        this.skyType = skyType;
    }

    public SkyType m_108883_() {
        return skyType;
    }

    public boolean m_5781_(int x, int y) {
        return foggy;
    }

    public enum SkyType {
        NONE, NORMAL, END
    }
}
