// Stand-in for Minecraft 1.20.1's GlStateManager: the blend factors, with their GL values.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor {
        ONE(1), SRC_ALPHA(770);

        public final int value;

        SourceFactor(int value) {
            this.value = value;
        }
    }

    public enum DestFactor {
        ZERO(0), ONE(1);

        public final int value;

        DestFactor(int value) {
            this.value = value;
        }
    }
}
