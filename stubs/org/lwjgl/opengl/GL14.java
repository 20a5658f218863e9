// Stand-in for LWJGL's OpenGL 1.4 calls: separate blend factors, kept in the GL11 stand-in's state table.
package org.lwjgl.opengl;

public class GL14 extends GL11 {
    public static final int GL_BLEND_DST_RGB = 0x80C8;
    public static final int GL_BLEND_SRC_RGB = 0x80C9;
    public static final int GL_BLEND_DST_ALPHA = 0x80CA;
    public static final int GL_BLEND_SRC_ALPHA = 0x80CB;

    public static void glBlendFuncSeparate(int sourceRgb, int destinationRgb, int sourceAlpha, int destinationAlpha) {
        STATE.put(GL_BLEND_SRC_RGB, sourceRgb);
        STATE.put(GL_BLEND_DST_RGB, destinationRgb);
        STATE.put(GL_BLEND_SRC_ALPHA, sourceAlpha);
        STATE.put(GL_BLEND_DST_ALPHA, destinationAlpha);
    }
}
