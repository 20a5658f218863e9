/*
 * Client event handlers that drive the mod on each frame and tick. Rendering listens to three
 * level stages: without the late pass the star is drawn right after the sky, and with it the view
 * matrix is captured at AFTER_SKY and AFTER_PARTICLES and then consumed at AFTER_LEVEL to draw.
 * Each client tick syncs the stored history and records a death when the dead check turns true.
 * LivingDeathEvent is a second trigger that shares the same playerWasDead flag, so one death is
 * recorded only once. Login and logout clear the flag, the captured matrix and the history
 * session.
 */
package com.calsalix.client;

import com.calsalix.WhereSkyRemembers;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = WhereSkyRemembers.MOD_ID, value = Dist.CLIENT)
public final class ClientModEvents {
    /**
     * True while the last check saw the dead state; it keeps one death from being recorded on
     * every tick.
     */
    private static boolean playerWasDead;
    /**
     * Per-frame view matrix capture shared between the render stages.
     */
    private static final FrameViewMatrixCapture worldView = new FrameViewMatrixCapture();

    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY
                && event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
                && event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }

        boolean latePass = ShaderCompatibility.useLatePass();
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            // Cleared at the start of each frame's sky stage so nothing captured in an earlier
            // frame remains.
            worldView.reset();
            if (latePass) {
                captureWorldView(event);
            } else {
                LatestDeathStarRenderer.renderSky(
                        event.getPoseStack().m_85850_().m_252922_(),
                        event.getProjectionMatrix(),
                        event.getPartialTick(),
                        event.getCamera(),
                        false
                );
            }
            return;
        }

        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            if (latePass) {
                captureWorldView(event);
            }
            return;
        }

        // The late pass draws with the view matrix captured earlier in this frame.
        Matrix4f world = worldView.consume(event.getCamera(), event.getRenderTick(), event.getPartialTick());
        // Nothing is drawn when consume yields no matrix or the late pass is off.
        if (latePass && world != null) {
            LatestDeathStarRenderer.renderSky(
                    world,
                    event.getProjectionMatrix(),
                    event.getPartialTick(),
                    event.getCamera(),
                    true
            );
        }
    }

    private static void captureWorldView(RenderLevelStageEvent event) {
        worldView.capture(
                event.getPoseStack().m_85850_().m_252922_(),
                event.getCamera(),
                event.getRenderTick(),
                event.getPartialTick()
        );
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        playerWasDead = false;
        worldView.reset();
        ClientDeathHistoryStorage.resetSession();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Outside a world the flag and capture are cleared, so the next world starts fresh.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            playerWasDead = false;
            worldView.reset();
            return;
        }

        ClientDeathHistoryStorage.ensureCurrentHistoryLoaded(minecraft);

        // Either condition alone counts: m_21224_ being true, or m_21223_ being 0 or below.
        boolean playerIsDead = minecraft.f_91074_.m_21224_()
                || minecraft.f_91074_.m_21223_() <= 0.0F;
        // Records only on the false-to-true edge; for example, five dead ticks record once, and
        // the flag returns to false when the check does.
        if (playerIsDead && !playerWasDead) {
            ClientDeathHistoryStorage.recordCurrentDeath(minecraft);
        }
        playerWasDead = playerIsDead;
    }

    @SubscribeEvent
    public static void onLocalPlayerDeath(LivingDeathEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Compared by identity with f_91074_; setting the flag stops the next tick from recording
        // the same death again.
        if (event.getEntity() == minecraft.f_91074_) {
            if (!playerWasDead) {
                ClientDeathHistoryStorage.recordCurrentDeath(minecraft);
                playerWasDead = true;
            }
        }
    }

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        ClientWtsrCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        playerWasDead = false;
        worldView.reset();
        ClientDeathHistoryStorage.resetSession();
    }
}
