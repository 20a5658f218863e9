/*
 * Builds the client-only star settings once, in a static initializer, and exposes each one as a
 * public static handle that other client code reads at use time. All entries sit in one
 * latestDeathStar section, and the finished SPEC is what the mod entry point registers. Ranged
 * entries have their bounds enforced by the Forge config system, so readers can rely on the stated
 * minimum and maximum.
 */
package com.calsalix.client;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ClientConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue STAR_ENABLED;
    public static final ForgeConfigSpec.EnumValue<StarRenderMode> STAR_RENDER_MODE;
    public static final ForgeConfigSpec.DoubleValue STAR_SCALE;
    public static final ForgeConfigSpec.DoubleValue CORE_SCALE;
    public static final ForgeConfigSpec.DoubleValue STAR_OPACITY;
    public static final ForgeConfigSpec.DoubleValue VIRTUAL_SKY_HEIGHT;
    public static final ForgeConfigSpec.DoubleValue FAR_ELEVATION_DEGREES;
    public static final ForgeConfigSpec.DoubleValue STAR_ROLL_DEGREES;
    public static final ForgeConfigSpec.DoubleValue PULSE_STRENGTH;
    public static final ForgeConfigSpec.DoubleValue PULSE_SPEED;
    public static final ForgeConfigSpec.DoubleValue HALO_SCALE;
    public static final ForgeConfigSpec.DoubleValue HALO_OPACITY;

    static {
        // The builder is only used here; every define call must happen before build so the entry
        // becomes part of SPEC.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // push opens the latestDeathStar section and must be matched by the pop below, or later
        // entries would nest inside it.
        builder.comment("Client-side appearance of the latest-death star.").push("latestDeathStar");
        STAR_ENABLED = builder.comment("Whether the latest-death star is rendered.").define("starEnabled", true);
        STAR_RENDER_MODE = builder.comment("AUTO uses the sky pass normally and a depth-tested pass after shader composition with Iris.",
                "SKY preserves shader clouds/post-processing but some packs discard custom stars.",
                "AFTER_LEVEL avoids pack-specific sky programs; shader clouds and Distant Horizons LOD occlusion may differ.")
                .defineEnum("starRenderMode", StarRenderMode.AUTO);
        // Each range takes the default first, then the minimum and maximum, so the default
        // starScale of 12 sits inside 0.25 to 16.
        STAR_SCALE = builder.comment("Apparent size of the star on the celestial sphere.").defineInRange("starScale", 12.0D, 0.25D, 16.0D);
        CORE_SCALE = builder.comment("Size of the crisp inner star relative to the base star scale.").defineInRange("coreScale", 2.0D, 0.25D, 4.0D);
        STAR_OPACITY = builder.comment("Opacity of the crisp main star layer.").defineInRange("starOpacity", 1.0D, 0.0D, 1.0D);
        VIRTUAL_SKY_HEIGHT = builder.comment("Horizontal distance at which the star is halfway from zenith to its far-sky elevation.")
                .defineInRange("virtualSkyHeight", 1000.0D, 16.0D, 4096.0D);
        FAR_ELEVATION_DEGREES = builder.comment("Minimum elevation retained when the death point is very far away.")
                .defineInRange("farElevationDegrees", 60.0D, 5.0D, 75.0D);
        STAR_ROLL_DEGREES = builder.comment("Fixed roll of the star texture on the celestial sphere.").defineInRange("starRollDegrees", 30.0D, -180.0D, 180.0D);
        // The default of 0 keeps the halo fully steady; the upper bound of 0.25 limits how far the
        // breathing can swing.
        PULSE_STRENGTH = builder.comment("Optional alpha-only breathing of the additive halo; zero is completely steady.").defineInRange("pulseStrength", 0.0D, 0.0D, 0.25D);
        PULSE_SPEED = builder.comment("Primary breathing speed in radians per second.").defineInRange("pulseSpeed", 0.8D, 0.01D, 4.0D);
        HALO_SCALE = builder.comment("Halo size relative to the main star.").defineInRange("haloScale", 3.0D, 1.0D, 4.0D);
        HALO_OPACITY = builder.comment("Opacity of the larger halo layer.").defineInRange("haloOpacity", 0.6D, 0.0D, 1.0D);
        builder.pop();
        // SPEC is assigned last, after pop, so it holds the complete section with all twelve
        // entries.
        SPEC = builder.build();
    }

    /**
     * The values read through STAR_RENDER_MODE; each constant's meaning is described in that
     * entry's config comment.
     */
    public enum StarRenderMode {
        AUTO,
        SKY,
        AFTER_LEVEL
    }

    /**
     * No instances; everything here is static.
     */
    private ClientConfig() {
    }
}
