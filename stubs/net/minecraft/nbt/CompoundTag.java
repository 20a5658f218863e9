// Stand-in for Minecraft 1.20.1's CompoundTag: named values; a missing or mistyped one reads as "" or 0.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    public void m_128359_(String key, String value) {
        tags.put(key, value);
    }

    public void m_128347_(String key, double value) {
        tags.put(key, value);
    }

    public void m_128356_(String key, long value) {
        tags.put(key, value);
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof String value ? value : "";
    }

    public double m_128459_(String key) {
        return tags.get(key) instanceof Number value ? value.doubleValue() : 0.0D;
    }

    /**
     * A double truncates toward zero here; Minecraft floors it, reading -1.5 as -2.
     */
    public long m_128454_(String key) {
        return tags.get(key) instanceof Number value ? value.longValue() : 0L;
    }
}
