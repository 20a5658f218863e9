// Stand-in for Minecraft 1.20.1's Camera: position, the entity it follows and the fluid it is in, set by the host.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    public Entity entity;
    public FogType fluid = FogType.NONE;

    public Vec3 m_90583_() {
        return position;
    }

    public FogType m_167685_() {
        return fluid;
    }

    public Entity m_90592_() {
        return entity;
    }
}
