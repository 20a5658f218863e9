// Stand-in for Minecraft 1.20.1's LocalPlayer: the client's own player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public class LocalPlayer extends LivingEntity {
    public LocalPlayer(UUID uuid) {
        super(uuid);
    }
}
