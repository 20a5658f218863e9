/*
 * Holds the client's current death points in static fields, one latest point plus an unmodifiable
 * list of older ones, filled by ClientDeathHistoryStorage and emptied on reset or when no history
 * exists.
 */
package com.calsalix.client;

import com.calsalix.death.DeathPoint;

import java.util.List;

import javax.annotation.Nullable;

public final class ClientDeathPointState {
    @Nullable
    private static DeathPoint latestDeathPoint;
    private static List<DeathPoint> oldDeathPoints = List.of();

    private ClientDeathPointState() {
    }

    @Nullable
    public static DeathPoint getLatestDeathPoint() {
        return latestDeathPoint;
    }

    /**
     * Replaces only the latest point and leaves the old list untouched.
     */
    public static void setLatestDeathPoint(@Nullable DeathPoint latestDeathPoint) {
        ClientDeathPointState.latestDeathPoint = latestDeathPoint;
    }

    public static List<DeathPoint> getOldDeathPoints() {
        return oldDeathPoints;
    }

    /**
     * List.copyOf keeps later caller changes out and rejects null elements, so getOldDeathPoints
     * always hands out an unmodifiable list.
     */
    public static void setDeathPoints(@Nullable DeathPoint latestDeathPoint, List<DeathPoint> oldDeathPoints) {
        ClientDeathPointState.latestDeathPoint = latestDeathPoint;
        ClientDeathPointState.oldDeathPoints = List.copyOf(oldDeathPoints);
    }

    public static void clear() {
        latestDeathPoint = null;
        oldDeathPoints = List.of();
    }
}
