// Stand-in for Minecraft 1.20.1's RenderSystem: keeps shader, shader colour and textures; GL state goes to the GL11/GL14 stand-ins.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

public class RenderSystem {
    private static ShaderInstance shader;
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final int[] shaderTextures = new int[12];
    // Texture ids: a texture's id is its place in this list plus one; 0 is no texture.
    private static final List<ResourceLocation> textureIds = new ArrayList<>();

    public static void enableCull() {
        GL11.glEnable(GL11.GL_CULL_FACE);
    }

    public static void disableCull() {
        GL11.glDisable(GL11.GL_CULL_FACE);
    }

    public static void enableDepthTest() {
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    public static void disableDepthTest() {
        GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    public static void enableBlend() {
        GL11.glEnable(GL11.GL_BLEND);
    }

    public static void disableBlend() {
        GL11.glDisable(GL11.GL_BLEND);
    }

    public static void depthFunc(int function) {
        GL11.glDepthFunc(function);
    }

    public static void depthMask(boolean flag) {
        GL11.glDepthMask(flag);
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor sourceRgb, GlStateManager.DestFactor destinationRgb,
                                         GlStateManager.SourceFactor sourceAlpha, GlStateManager.DestFactor destinationAlpha) {
        blendFuncSeparate(sourceRgb.value, destinationRgb.value, sourceAlpha.value, destinationAlpha.value);
    }

    public static void blendFuncSeparate(int sourceRgb, int destinationRgb, int sourceAlpha, int destinationAlpha) {
        GL14.glBlendFuncSeparate(sourceRgb, destinationRgb, sourceAlpha, destinationAlpha);
    }

    /**
     * Applied at once on any thread in this stub; Minecraft defers the call to the render thread
     * when made elsewhere.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static void setShaderTexture(int unit, int textureId) {
        shaderTextures[unit] = textureId;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        // Nothing is loaded here; Minecraft fetches the texture from its TextureManager, loading
        // it if new, and stores its GL id.
        if (!textureIds.contains(texture)) {
            textureIds.add(texture);
        }
        shaderTextures[unit] = textureIds.indexOf(texture) + 1;
    }

    public static int getShaderTexture(int unit) {
        return shaderTextures[unit];
    }

    /** The texture behind an id, or null for 0. */
    public static ResourceLocation textureLocation(int textureId) {
        return textureId == 0 ? null : textureIds.get(textureId - 1);
    }
}
