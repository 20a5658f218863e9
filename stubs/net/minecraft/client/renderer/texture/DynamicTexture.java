// Stand-in for Minecraft 1.20.1's DynamicTexture: a texture made from pixels in memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
    public final NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    public void m_117960_(boolean blur, boolean mipmap) {
        // Filtering is a GL texture parameter; there is no GL texture here.
    }
}
