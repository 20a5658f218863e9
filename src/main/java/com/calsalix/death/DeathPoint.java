/*
 * Holds a position in a dimension together with a game time, and turns it into a CompoundTag and
 * back; save and load read and write under the same key constants, so the two must stay in step.
 */
package com.calsalix.death;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public record DeathPoint(ResourceKey<Level> dimension, double x, double y, double z, long gameTime) {

	/**
	 * Renaming any key means tags written under the old name no longer match the lookups in load.
	 */
	private static final String DIMENSION_KEY = "Dimension";
	private static final String X_KEY = "X";
	private static final String Y_KEY = "Y";
	private static final String Z_KEY = "Z";
	private static final String GAME_TIME_KEY = "GameTime";

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		// Only the dimension's identifier text is stored, and load rebuilds a ResourceKey from it.
		tag.m_128359_(DIMENSION_KEY, dimension.m_135782_().toString());
		tag.m_128347_(X_KEY, x);
		tag.m_128347_(Y_KEY, y);
		tag.m_128347_(Z_KEY, z);
		tag.m_128356_(GAME_TIME_KEY, gameTime);
		return tag;
	}

	public static Optional<DeathPoint> load(CompoundTag tag) {
		ResourceLocation dimensionId = ResourceLocation.m_135820_(tag.m_128461_(DIMENSION_KEY));
		double x = tag.m_128459_(X_KEY);
		double y = tag.m_128459_(Y_KEY);
		double z = tag.m_128459_(Z_KEY);

		// A null dimension id or a NaN or infinite coordinate yields an empty Optional instead of
		// a point with unusable coordinates; game time is not checked.
		if (dimensionId == null || !Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) {
			return Optional.empty();
		}

		var dimension = ResourceKey.m_135785_(Registries.f_256858_, dimensionId);
		return Optional.of(new DeathPoint(dimension, x, y, z, tag.m_128454_(GAME_TIME_KEY)));
	}
}
