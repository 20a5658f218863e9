// Stand-in for Minecraft 1.20.1's ResourceLocation: a namespace and a path, checked as the game checks them.
package net.minecraft.resources;

import java.util.Objects;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9/._-]*")) {
            // This stub throws IllegalArgumentException, where Minecraft throws its own
            // ResourceLocationException instead.
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation m_135820_(String text) {
        int colon = text.indexOf(':');
        try {
            return new ResourceLocation(colon > 0 ? text.substring(0, colon) : "minecraft", text.substring(colon + 1));
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    public String m_135827_() {
        return namespace;
    }

    public String m_135815_() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location
                && namespace.equals(location.namespace) && path.equals(location.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
