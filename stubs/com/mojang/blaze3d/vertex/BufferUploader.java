// Stand-in for Minecraft 1.20.1's BufferUploader: records each draw with the render state it was made in, for the host to read.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

public class BufferUploader {
    public static final List<Draw> DRAWS = new ArrayList<>();

    /**
     * Nothing is uploaded or drawn in this stub, unlike Minecraft; the draw and its state are only
     * recorded.
     */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        DRAWS.add(new Draw(RenderSystem.getShader(),
                RenderSystem.textureLocation(RenderSystem.getShaderTexture(0)),
                RenderSystem.getShaderColor().clone(),
                GL11.glIsEnabled(GL11.GL_DEPTH_TEST),
                GL11.glGetInteger(GL11.GL_DEPTH_FUNC),
                GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK),
                new int[]{GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB), GL11.glGetInteger(GL14.GL_BLEND_DST_RGB),
                        GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA), GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA)},
                buffer.vertices()));
    }

    public record Draw(ShaderInstance shader, ResourceLocation texture, float[] color, boolean depthTest,
                       int depthFunction, boolean depthMask, int[] blend, List<float[]> vertices) {
    }
}
