// Stand-in for Minecraft 1.20.1's DynamicTexture: a texture made from pixels in memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
    public final NativeImage pixels;
    public boolean blur;
    public boolean mipmap;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    public void m_117960_(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }
}
