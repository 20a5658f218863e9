/*
 * Tests the death star drawing through ExampleHost.renderFrame, on one game with one logged-in
 * player whom the camera follows. Each test starts from a cleared history holding one death 1000
 * blocks along +x and the camera at the origin at the same height, then inspects the draws
 * BufferUploader captured: shader, texture, blend, depth, colour and vertices. Tests that change
 * ClientConfig values or the static shader set them back at the end, since later tests share them.
 */
package com.calsalix.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.BufferUploader.Draw;
import com.mojang.blaze3d.vertex.PoseStack;

import host.ExampleHost;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

class LatestDeathStarRendererTest {
    private static final ResourceLocation CORE = new ResourceLocation("where_sky_remembers", "textures/misc/latest_death_star.png");
    private static final ResourceLocation OLD = new ResourceLocation("where_sky_remembers", "textures/misc/old_death_star.png");
    /**
     * A fixed projection so the late pass test can compare the shader uniform with it.
     */
    private static final Matrix4f PROJECTION = new Matrix4f().perspective(1.2F, 1.5F, 0.05F, 512.0F);
    private static final Camera camera = new Camera();
    @TempDir
    static Path gameDir;
    static Minecraft minecraft;
    static LocalPlayer player;

    @BeforeAll
    static void logIn() throws IOException {
        minecraft = ExampleHost.load(gameDir);
        player = ExampleHost.logIn(minecraft, gameDir.resolve("saves/sky"), UUID.randomUUID());
        camera.entity = player;
    }

    @BeforeEach
    void oneDeathFarEast() {
        // Clearing first keeps deaths from earlier tests out, so each test starts with exactly
        // one.
        ClientDeathHistoryStorage.clearCurrentHistory(minecraft);
        ExampleHost.die(minecraft, player, 1000.0D, 64.0D, 0.0D);
        camera.position = new Vec3(0.0D, 64.0D, 0.0D);
    }

    private static List<Draw> frame() {
        return ExampleHost.renderFrame(camera, PROJECTION, 1);
    }

    /**
     * A snapshot of the GL switches and blend factors, the shader colour, texture unit 0 and the
     * current shader, taken before and after a frame.
     */
    private static List<Object> renderState() {
        List<Object> state = new ArrayList<>();
        for (int name : new int[]{GL11.GL_DEPTH_TEST, GL11.GL_BLEND, GL11.GL_CULL_FACE, GL11.GL_DEPTH_WRITEMASK,
                GL11.GL_DEPTH_FUNC, GL14.GL_BLEND_SRC_RGB, GL14.GL_BLEND_DST_RGB, GL14.GL_BLEND_SRC_ALPHA,
                GL14.GL_BLEND_DST_ALPHA}) {
            state.add(GL11.glGetInteger(name));
        }
        state.addAll(List.of(Arrays.toString(RenderSystem.getShaderColor()), RenderSystem.getShaderTexture(0)));
        state.add(RenderSystem.getShader());
        return state;
    }

    @Test
    void drawsTheTintedHaloThenTheCoreTowardTheLatestDeathAndRestoresTheRenderState() {
        // Cull, depth test and a grey colour are set so the comparison catches any of them the
        // draw leaves changed.
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.setShaderColor(0.5F, 0.5F, 0.5F, 1.0F);
        List<Object> before = renderState();
        List<Draw> draws = frame();
        assertEquals(before, renderState());

        // Two draws, halo first, then core; both skip depth test and depth writes and share the
        // blend and a 256-vertex count.
        assertEquals(2, draws.size());
        for (Draw draw : draws) {
            assertSame(GameRenderer.m_172817_(), draw.shader());
            assertFalse(draw.depthTest() || draw.depthMask());
            assertArrayEquals(new int[]{770, 1, 1, 0}, draw.blend());
            assertEquals(256, draw.vertices().size());
        }
        assertArrayEquals(new float[]{170 / 255.0F, 225 / 255.0F, 1.0F, 1.0F}, draws.get(0).color(), 1.0E-6F);
        assertEquals(CORE, draws.get(1).texture());
        // The death lies along +x, so the core's heading is 0; at 1000 blocks the test expects 15
        // degrees from the zenith, and the zenith itself once the camera stands on the death.
        assertArrayEquals(new double[]{0.0D, 15.0D}, ExampleHost.aim(draws.get(1)), 1.0E-3D);

        camera.position = new Vec3(1000.0D, 64.0D, 0.0D);
        assertEquals(0.0D, ExampleHost.aim(frame().get(1))[1], 1.0E-3D);

        // A pulse strength of 0.25 moves the halo's red off the fixed tint; it is set back to 0
        // for the other tests.
        ClientConfig.PULSE_STRENGTH.set(0.25D);
        assertNotEquals(170 / 255.0F, frame().get(0).color()[0], 1.0E-3F);
        ClientConfig.PULSE_STRENGTH.set(0.0D);
    }

    @Test
    void drawsNothingWhenTheStarIsOffOrTheSkyIsHidden() {
        ClientLevel level = minecraft.f_91073_;
        ResourceKey<Level> nether =
                ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_nether"));
        // Each hider alone must hide the star: star off, the nether, an END sky, a foggy sky
        // effect, world fog, lava or powder snow at the camera, or either of two mob effects.
        List<Runnable> hiders = List.of(
                () -> ClientConfig.STAR_ENABLED.set(false),
                () -> minecraft.f_91073_ = new ClientLevel(nether, level.m_104583_()),
                () -> minecraft.f_91073_ = new ClientLevel(ExampleHost.OVERWORLD,
                        new DimensionSpecialEffects(DimensionSpecialEffects.SkyType.END)),
                () -> level.m_104583_().foggy = true,
                () -> minecraft.f_91065_.m_93090_().worldFog = true,
                () -> camera.fluid = FogType.LAVA,
                () -> camera.fluid = FogType.POWDER_SNOW,
                () -> player.effects.add(MobEffects.f_19610_),
                () -> player.effects.add(MobEffects.f_216964_));
        for (Runnable hide : hiders) {
            hide.run();
            assertEquals(List.of(), frame());
            // Everything any hider touches is reset, and two draws must return before the next
            // hider runs, so none depends on another.
            ClientConfig.STAR_ENABLED.set(true);
            minecraft.f_91073_ = level;
            level.m_104583_().foggy = false;
            minecraft.f_91065_.m_93090_().worldFog = false;
            camera.fluid = FogType.NONE;
            player.effects.clear();
            assertEquals(2, frame().size());
        }
    }

    @Test
    void drawsNineOldStarsFirstSmallerAndFainterWithAge() {
        // The setup death plus these ten make eleven, leaving the latest and nine old, so the
        // draws are nine old stars, then the halo, then the core.
        for (int death = 1; death <= 10; death++) {
            ExampleHost.die(minecraft, player, 1000.0D + 10.0D * death, 64.0D, 100.0D * death);
        }
        List<Draw> draws = frame();
        assertEquals(11, draws.size());
        assertEquals(OLD, draws.get(0).texture());
        assertEquals(CORE, draws.get(10).texture());
        // Index 8 is taken as the oldest; its texture's top byte at pixel (0, 0) must be 77, and
        // its first edge shorter than that of the first old star.
        Draw oldest = draws.get(8);
        assertEquals(77, minecraft.m_91097_().registered.get(oldest.texture()).pixels.m_84985_(0, 0) >>> 24);
        assertTrue(edge(oldest) < edge(draws.get(0)));
    }

    /**
     * Distance between the first two vertices in 3D, by nesting hypot, used to compare star sizes.
     */
    private static double edge(Draw draw) {
        float[] first = draw.vertices().get(0);
        float[] second = draw.vertices().get(1);
        return Math.hypot(Math.hypot(first[0] - second[0], first[1] - second[1]), first[2] - second[2]);
    }

    @Test
    void haloOpacityCopyIsMadeOnceAndReleasedWhenTheShadersReload() {
        TextureManager textures = minecraft.m_91097_();
        ResourceLocation halo = frame().get(0).texture();
        // The halo draws from a registered texture copy; a second frame reuses the same location
        // and adds no entry, and a shader reload releases and unregisters it.
        assertEquals(0x99FFFFFF, textures.registered.get(halo).pixels.m_84985_(10, 20));
        int registered = textures.registered.size();
        assertEquals(halo, frame().get(0).texture());
        assertEquals(registered, textures.registered.size());

        ExampleHost.MOD_BUS.post(new RegisterShadersEvent(minecraft.m_91098_()));
        assertTrue(textures.released.contains(halo));
        assertFalse(textures.registered.containsKey(halo));
    }

    @Test
    void latePassDrawsWithTheModsShaderAfterTheLevelOnlyWithThisFramesView() {
        ClientConfig.STAR_RENDER_MODE.set(ClientConfig.StarRenderMode.AFTER_LEVEL);
        List<Draw> draws = frame();
        assertEquals(2, draws.size());
        for (Draw draw : draws) {
            assertSame(ClientShaderEvents.starShader, draw.shader());
            assertTrue(draw.depthTest());
            assertEquals(GL11.GL_LEQUAL, draw.depthFunction());
        }
        // The late pass sets the StarProjection uniform to this frame's projection.
        assertEquals(PROJECTION, ClientShaderEvents.starShader.m_173348_("StarProjection").value);

        BufferUploader.DRAWS.clear();
        PoseStack view = new PoseStack();
        // AFTER_SKY with render tick 1 and AFTER_LEVEL with tick 2 count as different frames, so
        // the late pass draws nothing from the earlier view.
        ExampleHost.FORGE_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, view, PROJECTION, 1, 0.0F, camera));
        ExampleHost.FORGE_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, view, PROJECTION, 2, 0.0F, camera));
        assertEquals(List.of(), BufferUploader.DRAWS);

        ShaderInstance shader = ClientShaderEvents.starShader;
        // With no mod shader the late pass draws nothing.
        ClientShaderEvents.starShader = null;
        assertEquals(List.of(), frame());
        ClientShaderEvents.starShader = shader;
        ClientConfig.STAR_RENDER_MODE.set(ClientConfig.StarRenderMode.AUTO);
    }
}
