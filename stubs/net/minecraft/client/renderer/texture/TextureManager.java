// Stand-in for Minecraft 1.20.1's TextureManager: keeps what is registered and what is released, for the host to read.
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    public final Map<ResourceLocation, DynamicTexture> registered = new LinkedHashMap<>();
    public final List<ResourceLocation> released = new ArrayList<>();
    private final Map<String, Integer> dynamicCounts = new HashMap<>();

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int count = dynamicCounts.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation("minecraft", "dynamic/" + name + "_" + count);
        registered.put(location, texture);
        return location;
    }

    /**
     * The texture is not closed here; Minecraft's release also frees its pixels and GL texture id.
     */
    public void m_118513_(ResourceLocation location) {
        registered.remove(location);
        released.add(location);
    }
}
