// Stand-in for LWJGL's OpenGL 1.1 calls: a table of GL state with the real constant values (no GPU here).
package org.lwjgl.opengl;

import java.util.HashMap;
import java.util.Map;

public class GL11 {
    public static final int GL_ZERO = 0;
    public static final int GL_ONE = 1;
    public static final int GL_LESS = 0x0201;
    public static final int GL_LEQUAL = 0x0203;
    public static final int GL_CULL_FACE = 0x0B44;
    public static final int GL_DEPTH_TEST = 0x0B71;
    public static final int GL_DEPTH_WRITEMASK = 0x0B72;
    public static final int GL_DEPTH_FUNC = 0x0B74;
    public static final int GL_BLEND = 0x0BE2;

    // A fresh context: capabilities off, depth writes on, depth test LESS, blend ONE/ZERO.
    static final Map<Integer, Integer> STATE = new HashMap<>(Map.of(GL_DEPTH_WRITEMASK, 1, GL_DEPTH_FUNC, GL_LESS,
            GL14.GL_BLEND_SRC_RGB, GL_ONE, GL14.GL_BLEND_SRC_ALPHA, GL_ONE));

    public static void glEnable(int capability) {
        STATE.put(capability, 1);
    }

    public static void glDisable(int capability) {
        STATE.put(capability, 0);
    }

    public static boolean glIsEnabled(int capability) {
        return glGetInteger(capability) != 0;
    }

    public static boolean glGetBoolean(int name) {
        return glGetInteger(name) != 0;
    }

    /**
     * Names never set read 0, while real GL reports GL_INVALID_ENUM for unknown names.
     */
    public static int glGetInteger(int name) {
        return STATE.getOrDefault(name, GL_ZERO);
    }

    public static void glDepthFunc(int function) {
        STATE.put(GL_DEPTH_FUNC, function);
    }

    public static void glDepthMask(boolean flag) {
        STATE.put(GL_DEPTH_WRITEMASK, flag ? 1 : 0);
    }
}
