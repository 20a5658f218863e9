// Stand-in for the Iris shader mod's API, which ShaderCompatibility reaches by reflection; the host says whether a pack is in use.
package net.irisshaders.iris.api.v0;

import java.util.concurrent.atomic.AtomicBoolean;

public interface IrisApi {
    AtomicBoolean SHADER_PACK_IN_USE = new AtomicBoolean();

    static IrisApi getInstance() {
        return SHADER_PACK_IN_USE::get;
    }

    boolean isShaderPackInUse();
}
