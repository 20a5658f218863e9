// Stand-in for Minecraft 1.20.1's MutableComponent: a translation key, shown in the en_us.json text of a loaded mod, or bare.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraftforge.fml.ModList;

public class MutableComponent implements Component {
    private final String key;

    MutableComponent(String key) {
        this.key = key;
    }

    @Override
    public String getString() {
        // Only loaded mods' en_us files are read, first match winning; Minecraft uses the chosen
        // language, with later packs overriding earlier ones.
        for (String modId : ModList.get().loaded) {
            Optional<Resource> language = Minecraft.m_91087_().m_91098_()
                    .m_213713_(new ResourceLocation(modId, "lang/en_us.json"));
            if (language.isPresent()) {
                try (Reader reader = new InputStreamReader(language.get().m_215507_(), StandardCharsets.UTF_8)) {
                    JsonObject text = JsonParser.parseReader(reader).getAsJsonObject();
                    if (text.has(key)) {
                        return text.get(key).getAsString();
                    }
                } catch (IOException exception) {
                    throw new UncheckedIOException(exception);
                }
            }
        }
        return key;
    }
}
