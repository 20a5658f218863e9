// Stand-in for Forge 47's FMLEnvironment: the side, set by the host before the mod loads.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist;
}
