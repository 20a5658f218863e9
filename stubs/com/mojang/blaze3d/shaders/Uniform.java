// Stand-in for Minecraft 1.20.1's shader Uniform: keeps the matrix it is set to, for the host to read.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class Uniform {
    public final Matrix4f value = new Matrix4f();

    public void m_5679_(Matrix4f matrix) {
        value.set(matrix);
    }
}
