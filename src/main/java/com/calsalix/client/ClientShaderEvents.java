/*
 * Registers the mod's death_star shader on the mod event bus during Forge shader registration and
 * keeps the loaded instance in a package-visible static for the renderer. The callback stores the
 * instance and clears LatestDeathStarRenderer's cached opacity textures, so those textures are
 * rebuilt after the shader loads.
 */
package com.calsalix.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.calsalix.WhereSkyRemembers;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = WhereSkyRemembers.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientShaderEvents {
    static ShaderInstance starShader;

    private ClientShaderEvents() {
    }

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        // An IOException from building the instance propagates out of the handler instead of being
        // caught here.
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(),
                        new ResourceLocation(WhereSkyRemembers.MOD_ID, "death_star"),
                        DefaultVertexFormat.f_85817_
                ),
                shader -> {
                    starShader = shader;
                    LatestDeathStarRenderer.clearOpacityTextures();
                    WhereSkyRemembers.LOGGER.info("Loaded death-star compatibility shader");
                }
        );
    }
}
