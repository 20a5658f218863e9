// Stand-in for Minecraft 1.20.1's BufferBuilder: collects position-tex vertices, each position transformed by its matrix.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    private final List<float[]> vertices = new ArrayList<>();
    private float[] vertex;

    /**
     * Mode and format are ignored and a second begin is allowed, whereas Minecraft throws when
     * already building.
     */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        vertices.clear();
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector3f position = matrix.transformPosition(x, y, z, new Vector3f());
        vertex = new float[]{position.x, position.y, position.z, 0.0F, 0.0F};
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        vertex[3] = u;
        vertex[4] = v;
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(vertex);
    }

    public RenderedBuffer m_231175_() {
        return new RenderedBuffer(List.copyOf(vertices));
    }

    /** The vertices as {x, y, z, u, v}. */
    public record RenderedBuffer(List<float[]> vertices) {
    }
}
