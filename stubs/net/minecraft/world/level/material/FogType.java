// Stand-in for Minecraft 1.20.1's FogType: the fluid the camera is in.
package net.minecraft.world.level.material;

/**
 * This has no WATER constant, unlike Minecraft's FogType.
 */
public enum FogType {
    LAVA, POWDER_SNOW, NONE
}
