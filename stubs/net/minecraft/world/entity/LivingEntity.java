// Stand-in for Minecraft 1.20.1's LivingEntity: health and effects, set by the host.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.effect.MobEffect;

public abstract class LivingEntity extends Entity {
    public float health = 20.0F;
    public final Set<MobEffect> effects = new HashSet<>();

    protected LivingEntity(UUID uuid) {
        super(uuid);
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    public float m_21223_() {
        return health;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.contains(effect);
    }
}
