/*
 * Draws death points as textured patches on a sphere of radius 100: a haloed, pulsing star for the
 * latest death in the current dimension, and up to nine smaller, fainter stars for older ones.
 * renderSky returns early under several sky, fog and effect conditions. Otherwise it saves GL and
 * RenderSystem state, draws the old stars and then the latest one, and restores everything in a
 * finally block. Each star's direction comes from calculateCelestialDirection, its orientation
 * from calculateRolledTangentAxes, and its quads from drawTexturedSphericalPatch and
 * addSphericalVertex. Opacity is baked into cached texture copies by resolveOpacityTexture, and
 * clearOpacityTextures empties that cache.
 */
package com.calsalix.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.calsalix.WhereSkyRemembers;
import com.calsalix.death.DeathPoint;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

public final class LatestDeathStarRenderer {
    private static final ResourceLocation STAR_BODY_TEXTURE =
            new ResourceLocation(WhereSkyRemembers.MOD_ID, "textures/misc/latest_death_star.png");
    private static final ResourceLocation STAR_HALO_TEXTURE =
            new ResourceLocation(WhereSkyRemembers.MOD_ID, "textures/misc/latest_death_star_halo.png");
    private static final ResourceLocation OLD_DEATH_STAR_TEXTURE =
            new ResourceLocation(WhereSkyRemembers.MOD_ID, "textures/misc/old_death_star.png");
    /**
     * Every star vertex is placed at this distance, and angular sizes and halo offsets are divided
     * by it to turn them into radians.
     */
    private static final double CELESTIAL_SPHERE_RADIUS = 100.0D;
    private static final double DIRECTION_EPSILON = 1.0E-8D;
    private static final double PATCH_EPSILON = 1.0E-8D;
    private static final int PATCH_SEGMENTS = 8;
    /**
     * Only the first nine old points are drawn, and scale and opacity interpolate over indices 0
     * to 8, so this count also sets that denominator.
     */
    private static final int MAX_OLD_DEATH_POINTS = 9;
    private static final float OLDEST_DEATH_STAR_OPACITY = 0.30F;
    private static final float NEWEST_OLD_DEATH_STAR_SCALE = 1.60F;
    private static final float OLDEST_DEATH_STAR_SCALE = 0.60F;
    private static final float OLD_DEATH_STAR_SCALE_FACTOR = 0.140625F;
    /**
     * These are the disc centres of the 64-pixel core and halo art, in pixels; 31.5 is the middle
     * of a 0 to 63 pixel grid, and each gap from it is that art's off-centre shift.
     */
    private static final double MAIN_TEXTURE_CENTER_X = 32.378D;
    private static final double MAIN_TEXTURE_CENTER_Y = 31.313D;
    private static final double HALO_TEXTURE_CENTER_X = 32.449D;
    private static final double HALO_TEXTURE_CENTER_Y = 31.292D;
    private static final double TEXTURE_CANVAS_CENTER = 31.5D;
    private static final double MAIN_TEXTURE_SIZE = 64.0D;
    /**
     * Maps each source texture and alpha byte to an alpha-baked copy; it gains one entry per new
     * pair until clearOpacityTextures empties it.
     */
    private static final Map<OpacityTextureKey, ResourceLocation> OPACITY_TEXTURES = new HashMap<>();

    private LatestDeathStarRenderer() {
    }

    public static void renderSky(Matrix4f modelViewMatrix, Matrix4f projectionMatrix,
                                 float partialTick, Camera camera, boolean latePass) {
        if (!ClientConfig.STAR_ENABLED.get()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }
        // The late pass depends on the custom star shader having loaded; without it, nothing is
        // drawn in that pass.
        if (latePass && ClientShaderEvents.starShader == null) {
            return;
        }
        if (minecraft.f_91073_.m_104583_().m_108883_() != DimensionSpecialEffects.SkyType.NORMAL) {
            return;
        }
        boolean foggy = minecraft.f_91073_.m_104583_().m_5781_(Mth.m_14107_(camera.m_90583_().f_82479_),
                Mth.m_14107_(camera.m_90583_().f_82480_));
        if (foggy) {
            return;
        }
        if (minecraft.f_91065_.m_93090_().m_93715_()) {
            return;
        }
        FogType fogType = camera.m_167685_();
        if (fogType == FogType.LAVA || fogType == FogType.POWDER_SNOW) {
            return;
        }
        if (camera.m_90592_() instanceof LivingEntity livingEntity
                && (livingEntity.m_21023_(MobEffects.f_19610_) || livingEntity.m_21023_(MobEffects.f_216964_))) {
            return;
        }

        DeathPoint deathPoint = ClientDeathPointState.getLatestDeathPoint();
        List<DeathPoint> oldDeathPoints = ClientDeathPointState.getOldDeathPoints();
        // The latest point only counts when it lies in the dimension being viewed; old points are
        // filtered per entry later.
        boolean hasLatestDeathPoint = deathPoint != null
                && deathPoint.dimension().equals(minecraft.f_91073_.m_46472_());
        if (!hasLatestDeathPoint && oldDeathPoints.isEmpty()) {
            return;
        }

        Vec3 cameraPosition = camera.m_90583_();
        float starScale = ClientConfig.STAR_SCALE.get().floatValue();

        // Everything the drawing changes is read back first so the finally block can restore it,
        // including on the early return taken when there is no latest point.
        boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        boolean depthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        int depthFunction = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
        int blendSourceRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        int blendDestinationRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int blendSourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        int blendDestinationAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        float[] shaderColor = RenderSystem.getShaderColor().clone();
        ShaderInstance previousShader = RenderSystem.getShader();
        int previousTexture = RenderSystem.getShaderTexture(0);

        try {
            RenderSystem.disableCull();
            // In the late pass, stars are depth-tested against the scene with LEQUAL, and the
            // projection goes into the shader's StarProjection uniform; the early pass draws with
            // no depth test. Depth writes are off in both passes, so stars never write depth.
            if (latePass) {
                RenderSystem.enableDepthTest();
                RenderSystem.depthFunc(GL11.GL_LEQUAL);
                RenderSystem.setShader(() -> ClientShaderEvents.starShader);
                ClientShaderEvents.starShader.m_173348_("StarProjection").m_5679_(projectionMatrix);
            } else {
                RenderSystem.disableDepthTest();
                RenderSystem.setShader(GameRenderer::m_172817_);
            }
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            // SRC_ALPHA, ONE adds colour weighted by source alpha, so stars only brighten what is
            // behind them; the alpha channel takes the source alpha as is.
            RenderSystem.blendFuncSeparate(
                    GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE,
                    GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);

            // Old stars go first so the latest star and its halo are drawn over them.
            renderOldDeathStars(modelViewMatrix, oldDeathPoints, minecraft.f_91073_.m_46472_(),
                    cameraPosition, starScale * OLD_DEATH_STAR_SCALE_FACTOR);

            if (!hasLatestDeathPoint) {
                return;
            }

            Vec3 direction =
                    calculateCelestialDirection(deathPoint, cameraPosition.f_82479_, cameraPosition.f_82481_);
            Vec3[] tangentAxes = calculateRolledTangentAxes(direction,
                    ClientConfig.STAR_ROLL_DEGREES.get());
            Vec3 tangentX = tangentAxes[0];
            Vec3 tangentY = tangentAxes[1];

            // Game time in ticks plus the partial tick, at 20 ticks per second, keeps the pulse
            // smooth between ticks.
            double seconds = (minecraft.f_91073_.m_46467_() + partialTick) / 20.0D;
            double pulseSpeed = ClientConfig.PULSE_SPEED.get();
            double primary = Math.sin(seconds * pulseSpeed);
            double secondary = Math.sin(seconds * pulseSpeed * 0.43D + 1.7D);
            // Two sines at relative rates 1 and 0.43, with a phase offset and weights 0.68 and
            // 0.32, sum to a pulse within -1 to 1.
            double combinedPulse = primary * 0.68D + secondary * 0.32D;
            double pulseStrength = ClientConfig.PULSE_STRENGTH.get();
            // Example with strength 0.5: a pulse of 1 gives 1.35, which is clamped to 1.25, and a
            // pulse of -1 gives 0.65. This value only scales the halo's tint, and a result of 0
            // hides the halo.
            float glowPulse = (float) Mth.m_14008_(1.0D + combinedPulse * pulseStrength * 0.7D, 0.0D, 1.25D);

            float coreSize = starScale * ClientConfig.CORE_SCALE.get().floatValue();
            float coreOpacity = Mth.m_14036_(ClientConfig.STAR_OPACITY.get().floatValue(), 0.0F, 1.0F);
            float haloOpacity = Mth.m_14036_(ClientConfig.HALO_OPACITY.get().floatValue(), 0.0F, 1.0F);
            float haloSize = starScale * ClientConfig.HALO_SCALE.get().floatValue();

            // The visible discs of the core and halo art sit at slightly different
            // points of their canvases, so the halo is shifted to line up with the core.
            double haloOffsetX = calculateHaloCenterOffset(MAIN_TEXTURE_CENTER_X, HALO_TEXTURE_CENTER_X,
                    coreSize, haloSize);
            // The y offset is negated because texture rows grow downwards while the patch's y
            // offset grows upwards. Example with core 2 and halo 4: the x offset is (0.878*2 -
            // 0.949*4)/64 = -0.031875.
            double haloOffsetY = -calculateHaloCenterOffset(MAIN_TEXTURE_CENTER_Y, HALO_TEXTURE_CENTER_Y,
                    coreSize, haloSize);
            // Draw the tinted, pulsing halo first, then the core on top of it.
            drawTexturedSphericalPatch(modelViewMatrix, STAR_HALO_TEXTURE, direction, tangentX, tangentY,
                    haloSize, haloOpacity, glowPulse, haloOffsetX, haloOffsetY, 170, 225, 255);

            drawTexturedSphericalPatch(modelViewMatrix, STAR_BODY_TEXTURE, direction, tangentX, tangentY, coreSize,
                    coreOpacity, 1.0F, 0.0D, 0.0D, 255, 255, 255);
        } finally {
            // This puts back colour, shader, texture, blend, depth and culling exactly as
            // captured, whichever way the try block was left.
            RenderSystem.setShaderColor(shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3]);
            RenderSystem.setShader(() -> previousShader);
            RenderSystem.setShaderTexture(0, previousTexture);
            RenderSystem.blendFuncSeparate(blendSourceRgb, blendDestinationRgb,
                    blendSourceAlpha, blendDestinationAlpha);
            if (blend) {
                RenderSystem.enableBlend();
            } else {
                RenderSystem.disableBlend();
            }
            RenderSystem.depthMask(depthMask);
            RenderSystem.depthFunc(depthFunction);
            if (depthTest) {
                RenderSystem.enableDepthTest();
            } else {
                RenderSystem.disableDepthTest();
            }
            if (cull) {
                RenderSystem.enableCull();
            } else {
                RenderSystem.disableCull();
            }
        }
    }


    /**
     * Gives every cached generated location back to the texture manager and empties the cache, so
     * later draws rebuild alpha-baked copies on demand.
     */
    static void clearOpacityTextures() {
        Minecraft minecraft = Minecraft.m_91087_();
        OPACITY_TEXTURES.values().forEach(minecraft.m_91097_()::m_118513_);
        OPACITY_TEXTURES.clear();
    }

    /**
     * Only the first MAX_OLD_DEATH_POINTS entries are walked. Entries from other dimensions are
     * skipped but still use up their slot, so a point's size and opacity follow its list position,
     * not its rank among visible points. Old stars get a fixed roll and no halo or pulse.
     */
    private static void renderOldDeathStars(Matrix4f modelViewMatrix, List<DeathPoint> oldDeathPoints,
                                            ResourceKey<Level> currentDimension, Vec3 cameraPosition,
                                            float baseStarSize) {
        if (baseStarSize <= 0.0F || oldDeathPoints.isEmpty()) {
            return;
        }

        int visibleCount = Math.min(oldDeathPoints.size(), MAX_OLD_DEATH_POINTS);
        for (int sourceIndex = 0; sourceIndex < visibleCount; sourceIndex++) {
            DeathPoint oldDeathPoint = oldDeathPoints.get(sourceIndex);
            if (!oldDeathPoint.dimension().equals(currentDimension)) {
                continue;
            }

            Vec3 direction = calculateCelestialDirection(oldDeathPoint, cameraPosition.f_82479_,
                    cameraPosition.f_82481_);
            double roll = calculateOldDeathStarRoll(oldDeathPoint);
            Vec3[] tangentAxes = calculateRolledTangentAxes(direction, roll);
            drawTexturedSphericalPatch(modelViewMatrix, OLD_DEATH_STAR_TEXTURE, direction,
                    tangentAxes[0], tangentAxes[1], baseStarSize * calculateOldDeathStarScale(sourceIndex),
                    calculateOldDeathStarOpacity(sourceIndex), 1.0F, 0.0D, 0.0D, 255, 255, 255);
        }
    }

    /**
     * depth runs from 0 at index 0 to 1 at index 8, and scale blends from 1.60 to 0.60, so index 4
     * gives 1.10.
     */
    private static float calculateOldDeathStarScale(int sourceIndex) {
        float depth = Mth.m_14036_(sourceIndex / (float) (MAX_OLD_DEATH_POINTS - 1), 0.0F, 1.0F);
        return Mth.m_14179_(depth, NEWEST_OLD_DEATH_STAR_SCALE, OLDEST_DEATH_STAR_SCALE);
    }

    /**
     * This uses the same depth as the scale: opacity goes from 1.0 to 0.30, so index 4 gives 0.65,
     * and index 0 needs no alpha-baked copy.
     */
    private static float calculateOldDeathStarOpacity(int sourceIndex) {
        float depth = Mth.m_14036_(sourceIndex / (float) (MAX_OLD_DEATH_POINTS - 1), 0.0F, 1.0F);
        return Mth.m_14179_(depth, 1.0F, OLDEST_DEATH_STAR_OPACITY);
    }

    /**
     * Gives each death point a roll angle that is the same on every frame. The game time, each
     * coordinate's bits rotated by a different amount, and the dimension id's hash are xored
     * together, then mixed.
     */
    private static double calculateOldDeathStarRoll(DeathPoint deathPoint) {
        long hash = deathPoint.gameTime();
        hash ^= Long.rotateLeft(Double.doubleToLongBits(deathPoint.x()), 11);
        hash ^= Long.rotateLeft(Double.doubleToLongBits(deathPoint.y()), 29);
        hash ^= Long.rotateLeft(Double.doubleToLongBits(deathPoint.z()), 47);
        hash ^= deathPoint.dimension().m_135782_().hashCode();

        hash = mixSeed(hash);
        // The top 53 bits times 2^-53 give a double in [0, 1), which is scaled to degrees in [0,
        // 360).
        double unit = (hash >>> 11) * (1.0D / (1L << 53));
        return unit * 360.0D;
    }

    /**
     * Xor-shift and multiply rounds spread every input bit across the result, so points with close
     * coordinates or times still get unrelated rolls.
     */
    private static long mixSeed(long seed) {
        seed ^= seed >>> 33;
        seed *= 0xff51afd7ed558ccdL;
        seed ^= seed >>> 33;
        seed *= 0xc4ceb9fe1a85ec53L;
        return seed ^ (seed >>> 33);
    }

    /**
     * Returns the shift that puts the halo's disc centre on the core's. Each art's disc offset
     * from the canvas centre, as a fraction of 64 pixels, is scaled by that patch's size, and the
     * halo's value is subtracted from the core's.
     */
    private static double calculateHaloCenterOffset(double mainCenter, double haloCenter,
                                                    float mainSize, float haloSize) {
        return ((mainCenter - TEXTURE_CANVAS_CENTER) * mainSize
                - (haloCenter - TEXTURE_CANVAS_CENTER) * haloSize) / MAIN_TEXTURE_SIZE;
    }

    /**
     * Only horizontal distance d matters; the point's height is ignored. The angle from straight
     * up is polarMaximum * (2/pi) * atan(d / virtualHeight), which is 0 overhead and approaches 90
     * degrees minus the far elevation as d grows. Example: d equal to virtualHeight with a far
     * elevation of 20 gives normalized 0.5, a polar angle of 35 and an elevation of 55 degrees.
     */
    private static Vec3 calculateCelestialDirection(DeathPoint deathPoint, double cameraX, double cameraZ) {
        double deltaX = deathPoint.x() - cameraX;
        double deltaZ = deathPoint.z() - cameraZ;
        double flatDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        // Standing on the point leaves no horizontal heading, so the star goes to the zenith
        // instead of dividing by zero.
        if (flatDistance <= DIRECTION_EPSILON) {
            return new Vec3(0.0D, 1.0D, 0.0D);
        }

        double virtualHeight = ClientConfig.VIRTUAL_SKY_HEIGHT.get();
        double minimumElevation = Math.toRadians(ClientConfig.FAR_ELEVATION_DEGREES.get());
        double polarMaximum = Math.PI * 0.5D - minimumElevation;
        double normalized = (2.0D / Math.PI) * Math.atan(flatDistance / virtualHeight);
        double polarAngle = polarMaximum * normalized;
        double horizontalFactor = Math.sin(polarAngle) / flatDistance;
        return new Vec3(deltaX * horizontalFactor, Math.cos(polarAngle), deltaZ * horizontalFactor);
    }

    /**
     * Builds two unit tangents perpendicular to direction and to each other without needing a
     * reference axis, then turns both by rollDegrees within that plane. At the zenith (0, 1, 0),
     * factor is 0.5 and the tangents come out as (1, 0, 0) and (0, 0, 1).
     */
    private static Vec3[] calculateRolledTangentAxes(Vec3 direction, double rollDegrees) {
        // direction y is the cosine of a polar angle of at most 90 degrees minus the far
        // elevation, so with a non-negative far elevation the divisor is at least 1.
        double factor = 1.0D / (1.0D + direction.f_82480_);
        double orthogonal = -direction.f_82479_ * direction.f_82481_ * factor;

        Vec3 tangentX = new Vec3(
                1.0D - direction.f_82479_ * direction.f_82479_ * factor,
                -direction.f_82479_,
                orthogonal);
        Vec3 tangentY = new Vec3(
                orthogonal,
                -direction.f_82481_,
                1.0D - direction.f_82481_ * direction.f_82481_ * factor);

        double radians = Math.toRadians(rollDegrees);
        double cosine = Math.cos(radians);
        double sine = Math.sin(radians);
        Vec3 rolledTangentX = tangentX.m_82490_(cosine).m_82549_(tangentY.m_82490_(sine));
        Vec3 rolledTangentY = tangentY.m_82490_(cosine).m_82546_(tangentX.m_82490_(sine));
        return new Vec3[]{rolledTangentX, rolledTangentY};
    }

    /**
     * Draws a square texture spanning angularSize / 100 radians around direction, shifted by the
     * two centre offsets given in the same units as angularSize. It is built as an 8 by 8 grid of
     * quads bent onto the sphere, so large patches follow its curve. Opacity is baked into the
     * texture, while the shader colour's alpha stays 1.
     */
    private static void drawTexturedSphericalPatch(Matrix4f modelViewMatrix, ResourceLocation texture,
                                                   Vec3 direction, Vec3 tangentX, Vec3 tangentY,
                                                   float angularSize, float alpha, float tintMultiplier,
                                                   double centerXPixels, double centerYPixels,
                                                   int red, int green, int blue) {
        // A zero or negative size, opacity or tint draws nothing; a glowPulse clamped to 0 ends
        // here.
        if (angularSize <= 0.0F || alpha <= 0.0F || tintMultiplier <= 0.0F) {
            return;
        }

        RenderSystem.setShaderTexture(0, resolveOpacityTexture(texture, alpha));

        // The vertex format has no colour attribute, so tint and brightness go through the shader colour.
        RenderSystem.setShaderColor((red / 255.0F) * tintMultiplier,
                (green / 255.0F) * tintMultiplier,
                (blue / 255.0F) * tintMultiplier, 1.0F);

        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);

        // Example: angularSize 10 gives a patch 0.1 radians, about 5.7 degrees, wide.
        double angularRadius = angularSize / CELESTIAL_SPHERE_RADIUS;
        double centerOffsetX = centerXPixels / CELESTIAL_SPHERE_RADIUS;
        double centerOffsetY = centerYPixels / CELESTIAL_SPHERE_RADIUS;

        for (int row = 0; row < PATCH_SEGMENTS; row++) {
            float v0 = row / (float) PATCH_SEGMENTS;
            float v1 = (row + 1) / (float) PATCH_SEGMENTS;
            double y0 = (0.5D - v0) * angularRadius + centerOffsetY;
            double y1 = (0.5D - v1) * angularRadius + centerOffsetY;

            for (int column = 0; column < PATCH_SEGMENTS; column++) {
                float u0 = column / (float) PATCH_SEGMENTS;
                float u1 = (column + 1) / (float) PATCH_SEGMENTS;
                double x0 = (u0 - 0.5D) * angularRadius + centerOffsetX;
                double x1 = (u1 - 0.5D) * angularRadius + centerOffsetX;

                addSphericalVertex(builder, modelViewMatrix, direction, tangentX, tangentY, x0, y1, u0, v1);
                addSphericalVertex(builder, modelViewMatrix, direction, tangentX, tangentY, x1, y1, u1, v1);
                addSphericalVertex(builder, modelViewMatrix, direction, tangentX, tangentY, x1, y0, u1, v0);
                addSphericalVertex(builder, modelViewMatrix, direction, tangentX, tangentY, x0, y0, u0, v0);
            }
        }

        // The shader, texture and colour set above must already be in place when the finished
        // buffer is drawn here.
        BufferUploader.m_231202_(builder.m_231175_());
    }


    /**
     * Returns the source texture itself at full opacity. Otherwise it returns a copy with every
     * pixel's alpha scaled, built once per texture and alpha byte.
     */
    private static ResourceLocation resolveOpacityTexture(ResourceLocation texture, float alpha) {
        // Example: alpha 0.5 gives byte 128, and alpha 1 gives 255, which skips copying.
        int alphaByte = Mth.m_14045_(Math.round(alpha * 255.0F), 0, 255);
        if (alphaByte >= 255) {
            return texture;
        }

        OpacityTextureKey key = new OpacityTextureKey(texture, alphaByte);
        ResourceLocation cached = OPACITY_TEXTURES.get(key);
        if (cached != null) {
            return cached;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // A missing resource or a read failure lands in the catch, which logs it and falls back to
        // the full-opacity texture without caching, so the next draw tries again.
        try {
            Resource resource = minecraft.m_91098_().m_213713_(texture)
                    .orElseThrow(() -> new IOException("Missing texture " + texture));
            NativeImage image;
            try (InputStream stream = resource.m_215507_()) {
                image = NativeImage.m_85058_(stream);
            }

            for (int y = 0; y < image.m_85084_(); y++) {
                for (int x = 0; x < image.m_84982_(); x++) {
                    int argb = image.m_84985_(x, y);
                    int originalAlpha = argb >>> 24;
                    // Scales alpha by alphaByte/255, rounded to nearest; alpha 255 with byte 128
                    // gives (32640 + 127) / 255 = 128. Colour bits are kept unchanged.
                    int scaledAlpha = (originalAlpha * alphaByte + 127) / 255;
                    image.m_84988_(x, y, (argb & 0x00FFFFFF) | (scaledAlpha << 24));
                }
            }

            DynamicTexture dynamicTexture = new DynamicTexture(image);
            dynamicTexture.m_117960_(false, false);
            ResourceLocation generated = minecraft.m_91097_()
                    .m_118490_("where_sky_remembers/sky_opacity/" + alphaByte, dynamicTexture);
            OPACITY_TEXTURES.put(key, generated);
            return generated;
        } catch (IOException exception) {
            WhereSkyRemembers.LOGGER.warn("Could not prepare shader-compatible opacity texture {}", texture, exception);
            return texture;
        }
    }

    /**
     * Maps a flat tangent-plane offset onto the sphere by moving from direction along a great
     * circle, by an angle equal to the offset's length r. The point is direction * cos(r) plus the
     * offset * sin(r) / r, so it stays at distance 100 when the axes are orthonormal.
     */
    private static void addSphericalVertex(BufferBuilder builder, Matrix4f modelViewMatrix, Vec3 direction,
                                           Vec3 tangentX, Vec3 tangentY, double xOffset, double yOffset,
                                           float u, float v) {
        double tangentOffsetX = tangentX.f_82479_ * xOffset + tangentY.f_82479_ * yOffset;
        double tangentOffsetY = tangentX.f_82480_ * xOffset + tangentY.f_82480_ * yOffset;
        double tangentOffsetZ = tangentX.f_82481_ * xOffset + tangentY.f_82481_ * yOffset;

        double radius = Math.sqrt(xOffset * xOffset + yOffset * yOffset);
        double directionScale;
        double offsetScale;
        // At the patch centre, sin(r)/r would divide by zero, so its limit 1 is used, together
        // with cos(0) = 1.
        if (radius <= PATCH_EPSILON) {
            directionScale = 1.0D;
            offsetScale = 1.0D;
        } else {
            directionScale = Math.cos(radius);
            offsetScale = Math.sin(radius) / radius;
        }

        double x = (direction.f_82479_ * directionScale + tangentOffsetX * offsetScale) * CELESTIAL_SPHERE_RADIUS;
        double y = (direction.f_82480_ * directionScale + tangentOffsetY * offsetScale) * CELESTIAL_SPHERE_RADIUS;
        double z = (direction.f_82481_ * directionScale + tangentOffsetZ * offsetScale) * CELESTIAL_SPHERE_RADIUS;
        builder.m_252986_(modelViewMatrix, (float) x, (float) y, (float) z).m_7421_(u, v).m_5752_();
    }

    /**
     * Record equality and hashing cover both fields, so each texture and alpha byte pair gets its
     * own cache entry.
     */
    private record OpacityTextureKey(ResourceLocation texture, int opacityByte) {
    }
}
