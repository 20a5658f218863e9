/*
 * Tests when the star takes the late pass after the level instead of the sky pass. With Iris
 * marked loaded, AUTO follows whether Iris reports a shader pack in use, while SKY and AFTER_LEVEL
 * fix the answer; a second test loads the mod's classes in a fresh class loader that has no Iris
 * API classes.
 */
package com.calsalix.client;

import static org.junit.jupiter.api.Assertions.*;

import host.ExampleHost;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Set;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

class ShaderCompatibilityTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void loadWithIris() {
        ModList.get().loaded.add("iris");
        ExampleHost.load(gameDir);
    }

    @AfterEach
    void autoMode() {
        // Restores AUTO so a fixed mode from one test does not leak into the next.
        ClientConfig.STAR_RENDER_MODE.set(ClientConfig.StarRenderMode.AUTO);
    }

    @Test
    void autoFollowsTheShaderPackAndAFixedModeOverridesIt() {
        IrisApi.SHADER_PACK_IN_USE.set(true);
        assertTrue(ShaderCompatibility.useLatePass());
        ClientConfig.STAR_RENDER_MODE.set(ClientConfig.StarRenderMode.SKY);
        assertFalse(ShaderCompatibility.useLatePass());

        IrisApi.SHADER_PACK_IN_USE.set(false);
        ClientConfig.STAR_RENDER_MODE.set(ClientConfig.StarRenderMode.AUTO);
        assertFalse(ShaderCompatibility.useLatePass());
        ClientConfig.STAR_RENDER_MODE.set(ClientConfig.StarRenderMode.AFTER_LEVEL);
        assertTrue(ShaderCompatibility.useLatePass());
    }

    @Test
    @SuppressWarnings("unchecked")
    void irisWithoutItsApiTakesTheLatePass() throws Exception {
        // With the platform loader as parent, classes at these two code locations load anew
        // instead of coming from the test's loader.
        URL[] classpath = {ShaderCompatibility.class.getProtectionDomain().getCodeSource().getLocation(),
                LoggerFactory.class.getProtectionDomain().getCodeSource().getLocation()};
        // The mod's classes again, in a game whose Iris has no API classes.
        try (URLClassLoader game = new URLClassLoader(classpath, ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                // Refusing every net.irisshaders class leaves the Iris API absent.
                if (name.startsWith("net.irisshaders.")) {
                    throw new ClassNotFoundException(name);
                }
                return super.findClass(name);
            }
        }) {
            // This loader's ModList is separate from the test's, so iris is marked loaded again
            // here.
            Object modList = game.loadClass(ModList.class.getName()).getMethod("get").invoke(null);
            ((Set<String>) modList.getClass().getField("loaded").get(modList)).add("iris");
            // Looked up reflectively from the new loader, and made accessible, because the test's
            // own copy of the class would see the Iris API.
            Method useLatePass = game.loadClass(ShaderCompatibility.class.getName()).getDeclaredMethod("useLatePass");
            useLatePass.setAccessible(true);
            assertTrue((boolean) useLatePass.invoke(null));
        }
    }
}
