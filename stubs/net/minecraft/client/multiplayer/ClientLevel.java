// Stand-in for Minecraft 1.20.1's ClientLevel: a level with its sky effects.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final DimensionSpecialEffects effects;

    public ClientLevel(ResourceKey<Level> dimension, DimensionSpecialEffects effects) {
        super(dimension);
        this.effects = effects;
    }

    public DimensionSpecialEffects m_104583_() {
        return effects;
    }
}
