// Stand-in for Minecraft 1.20.1's Entity: a UUID and a position, set by the host.
package net.minecraft.world.entity;

import java.util.UUID;

public abstract class Entity {
    private final UUID uuid;
    public double x;
    public double y;
    public double z;

    protected Entity(UUID uuid) {
        this.uuid = uuid;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public UUID m_20148_() {
        return uuid;
    }
}
