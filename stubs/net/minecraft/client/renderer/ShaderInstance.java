// Stand-in for Minecraft 1.20.1's ShaderInstance: reads the core shader's JSON and opens its programs; compiles no GLSL.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    public final String name;
    private final Map<String, Uniform> uniforms = new HashMap<>();

    ShaderInstance(String name) {
        this.name = name;
    }

    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        this(location.toString());
        JsonObject json;
        try (Reader reader = new InputStreamReader(open(provider, location.m_135827_(), location.m_135815_() + ".json"),
                StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String[][] programs = {{"vertex", ".vsh"}, {"fragment", ".fsh"}};
        for (String[] program : programs) {
            ResourceLocation id = ResourceLocation.m_135820_(json.get(program[0]).getAsString());
            // Each program file is only opened and closed here; Minecraft compiles and links the
            // GLSL and fails on errors.
            open(provider, id.m_135827_(), id.m_135815_() + program[1]).close();
        }
        for (JsonElement uniform : json.getAsJsonArray("uniforms")) {
            // Uniform types, counts and defaults from the JSON are ignored in this stub.
            uniforms.put(uniform.getAsJsonObject().get("name").getAsString(), new Uniform());
        }
    }

    private static InputStream open(ResourceProvider provider, String namespace, String file) throws IOException {
        ResourceLocation location = new ResourceLocation(namespace, "shaders/core/" + file);
        return provider.m_213713_(location).orElseThrow(() -> new FileNotFoundException(location.toString())).m_215507_();
    }

    public Uniform m_173348_(String name) {
        return uniforms.get(name);
    }
}
