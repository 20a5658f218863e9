/*
 * Checks that constructing the mod registers its client config only on the client side, and that
 * loading as a client registers the death_star shader with its StarProjection uniform.
 */
package com.calsalix.client;

import static org.junit.jupiter.api.Assertions.*;

import com.calsalix.WhereSkyRemembers;

import host.ExampleHost;

import java.nio.file.Path;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModLoadingTest {
    @TempDir
    static Path gameDir;

    @Test
    void registersTheClientConfigAndLoadsTheShaderOnlyOnTheClient() {
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        new WhereSkyRemembers();
        assertTrue(ModLoadingContext.get().configs.isEmpty());

        // load sets the side to CLIENT and constructs the mod again before posting the shader
        // event.
        ExampleHost.load(gameDir);
        assertSame(ClientConfig.SPEC, ModLoadingContext.get().configs.get(ModConfig.Type.CLIENT));
        assertEquals("where_sky_remembers:death_star", ClientShaderEvents.starShader.name);
        assertNotNull(ClientShaderEvents.starShader.m_173348_("StarProjection"));
    }
}
