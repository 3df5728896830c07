/*
 * Boots the mod without a client and checks, through public lookups, what it registered. It looks
 * up ids under the mod's namespace in the game and NeoForge registries, and six powers in
 * Awakened's registry. It also checks network payloads, root command names and the first config's
 * type. Finally, a created minion must report the player set as its owner.
 */
package dev.taltenex.reawakening;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.power.Power;
import com.awakenedmod.awakened.core.power.PowerRegistry;
import com.awakenedmod.awakened.core.team.EntityOwners;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.omega.OmegaRegistry;
import dev.taltenex.reawakening.omega.ParademonEntity;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

/** The boot registers everything the mod defines, with the host and with Awakened. */
class ModStartTest {
    private static final Example BOOT = Example.boot(false);

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ReAwakening.MOD_ID, path);
    }

    /**
     * Builds each id under the mod's namespace and fails with the bare path, so the message names
     * the missing entry; the wildcard lets one helper serve every registry.
     */
    private static void holds(Registry<?> registry, String... paths) {
        for (String path : paths) assertTrue(registry.containsKey(id(path)), path);
    }

    @Test
    void registriesHoldTheModsContent() {
        holds(BuiltInRegistries.BLOCK, "adamantium_block", "vibranium_block", "vibranium_ore");
        holds(BuiltInRegistries.ITEM, "kraken_harness", "ingot_pouch", "helm_of_fate", "magnomium_helmet",
                "vibranium_ingot", "vibranium_helmet");
        holds(BuiltInRegistries.ENTITY_TYPE, "rail_spike", "parademon", "king_omega", "black_sirocco", "ankh_bolt");
        holds(BuiltInRegistries.MOB_EFFECT, "radiation_sickness");
        holds(BuiltInRegistries.PARTICLE_TYPE, "krackle", "omega_spark", "omega_ember");
        holds(BuiltInRegistries.SOUND_EVENT, "boom_tube_open", "fist_impact");
        // Attachment types are looked up in NeoForge's own registry, not the built-in ones.
        holds(NeoForgeRegistries.ATTACHMENT_TYPES, "heroes_villains", "destruction");
        holds(BuiltInRegistries.MENU, "ingot_pouch");
    }

    @Test
    void awakenedHoldsTheSixPowersWithFiveAbilitiesEach() {
        for (String id : List.of("magnokinesis", "kraken_frame", "omega_force", "silver_surfer", "black_adam",
                "doctor_fate")) {
            Power power = PowerRegistry.get(id);
            assertNotNull(power, id);
            // Exactly five abilities per power; the message names the power that differs.
            assertEquals(5, power.abilityCount(), id);
        }
    }

    @Test
    void payloadsCommandsAndConfigAreRegistered() {
        for (String payload : List.of("adam_form", "cooldown", "kraken_punch", "omega_beam", "surfer_big_bang",
                "hv_faction", "hv_cutscene")) {
            assertNotNull(PayloadRegistrar.registration(id(payload)), payload);
        }
        // Only the direct children of the dispatcher's root are collected, so these are top-level
        // command names and subcommands never appear.
        Set<String> commands = BOOT.server.getCommands().getDispatcher().getRoot().getChildren().stream()
                .map(node -> node.getName()).collect(Collectors.toSet());
        // containsAll lets the game's own commands sit beside the mod's four.
        assertTrue(commands.containsAll(Set.of("reawakened", "reawakening", "persona", "destruction")), commands.toString());
        // Only the first registered config is checked, and it must be a server config.
        assertEquals(ModConfig.Type.SERVER, BOOT.container.getConfigs().get(0).getType());
    }

    @Test
    void omegaMinionsResolveToTheirSummoner() {
        ServerPlayer player = BOOT.player();
        // The parademon is created but never added to the level, so ownership is resolved without
        // spawning it.
        ParademonEntity parademon = OmegaRegistry.PARADEMON.get().create(BOOT.level);
        parademon.setOwner(player);
        assertEquals(player.getUUID(), EntityOwners.ownerOf(parademon));
    }
}
