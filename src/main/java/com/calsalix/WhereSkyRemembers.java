/*
 * Entry point of the mod: on the client distribution only, it registers ClientConfig.SPEC as the
 * client config so its values are loaded and saved by Forge; on a dedicated server the constructor
 * registers nothing.
 */
package com.calsalix;

import com.mojang.logging.LogUtils;
import com.calsalix.client.ClientConfig;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(WhereSkyRemembers.MOD_ID)
public final class WhereSkyRemembers {
    public static final String MOD_ID = "where_sky_remembers";
    public static final Logger LOGGER = LogUtils.getLogger();

    public WhereSkyRemembers() {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        }
    }
}
