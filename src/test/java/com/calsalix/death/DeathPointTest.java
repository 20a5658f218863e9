/*
 * Checks that a DeathPoint in the nether survives save and load unchanged, with a fractional X, a
 * negative Y, a Z of three million and a large long value. It also checks that load gives an empty
 * Optional when Y is NaN or infinite, or when the Dimension string is not a valid location.
 */
package com.calsalix.death;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class DeathPointTest {
    private final DeathPoint point = new DeathPoint(
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_nether")),
            12.5D, -60.0D, 3.0E6D, 123456789L);

    @Test
    void savesAndLoadsADeathPoint() {
        assertEquals(Optional.of(point), DeathPoint.load(point.save()));
    }

    @Test
    void loadsNothingForANonFiniteCoordinateOrABadDimension() {
        for (double bad : new double[]{Double.NaN, Double.POSITIVE_INFINITY}) {
            // A fresh tag on each pass keeps X, Z and Dimension valid, so only Y can cause the
            // empty result.
            CompoundTag tag = point.save();
            tag.m_128347_("Y", bad);
            assertEquals(Optional.empty(), DeathPoint.load(tag));
        }
        CompoundTag tag = point.save();
        tag.m_128359_("Dimension", "Not A Dimension!");
        assertEquals(Optional.empty(), DeathPoint.load(tag));
    }
}
