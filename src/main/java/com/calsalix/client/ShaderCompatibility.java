/*
 * Decides whether death-star rendering should use the late pass that runs after the level. An
 * explicit config mode decides on its own; in AUTO it asks Iris or Oculus, through reflection,
 * whether a shader pack is active. The mod check and API lookup run once, and their results stay
 * in static fields that later calls reuse.
 */
package com.calsalix.client;

import com.calsalix.WhereSkyRemembers;

import java.lang.reflect.Method;

import net.minecraftforge.fml.ModList;

final class ShaderCompatibility {
    private static boolean initialized;
    private static boolean irisPresent;
    private static Object api;
    private static Method isShaderPackInUse;

    private ShaderCompatibility() {
    }

    static boolean useLatePass() {
        ClientConfig.StarRenderMode mode = ClientConfig.STAR_RENDER_MODE.get();
        if (mode != ClientConfig.StarRenderMode.AUTO) {
            return mode == ClientConfig.StarRenderMode.AFTER_LEVEL;
        }

        // The flag is set before probing, so a lookup that fails is not retried on later calls.
        if (!initialized) {
            initialized = true;
            irisPresent = ModList.get().isLoaded("iris") || ModList.get().isLoaded("oculus");
            if (irisPresent) {
                // The two package names are tried in order, and the break keeps the first one that
                // resolves.
                for (String name : new String[]{"net.irisshaders.iris.api.v0.IrisApi", "net.coderbot.iris.api.v0.IrisApi"}) {
                    try {
                        Class<?> apiClass = Class.forName(name);
                        api = apiClass.getMethod("getInstance").invoke(null);
                        isShaderPackInUse = apiClass.getMethod("isShaderPackInUse");
                        break;
                    } catch (ClassNotFoundException ignored) {
                        // Not this package; try the next one.
                    } catch (ReflectiveOperationException | LinkageError exception) {
                        WhereSkyRemembers.LOGGER.warn("Iris/Oculus API unavailable; using late death-star rendering", exception);
                    }
                }
            }
        }

        // This is null when no API class resolved or an earlier call failed; the result then falls
        // back to irisPresent, so a loaded shader mod with no usable API still picks the late
        // pass.
        if (isShaderPackInUse != null) {
            try {
                return (boolean) isShaderPackInUse.invoke(api);
            } catch (ReflectiveOperationException exception) {
                WhereSkyRemembers.LOGGER.warn("Iris API failed; using late death-star rendering", exception);
                // Clearing the method makes every later call skip reflection and return
                // irisPresent.
                isShaderPackInUse = null;
            }
        }
        return irisPresent;
    }
}
