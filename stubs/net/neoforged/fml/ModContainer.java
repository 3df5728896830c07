// Stand-in for NeoForge 1.21.1: ModContainer, written from how reAwakening calls it.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** One loaded mod: its id and the configs it registered (loaded at once with their defaults). */
public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
        // Construction alone marks the id loaded in ModList here.
        ModList.get().add(modId);
    }

    public String getModId() {
        return modId;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.add(new ModConfig(type, spec, this));
        spec.markLoaded();
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
