package dev.taltenex.reawakening.adamfate;

import static org.junit.jupiter.api.Assertions.*;

import dev.taltenex.reawakening.adam.form.AdamForms;
import dev.taltenex.reawakening.adam.god.God;
import dev.taltenex.reawakening.adam.net.AdamFormPayload;
import dev.taltenex.reawakening.adam.net.GodPickPayload;
import dev.taltenex.reawakening.example.Example;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Jobs 10 and 11 on the server: the form and god sent to watchers, and the god pick's refusals. */
class AdamFormsTest {
    private static final Example BOOT = Example.boot(false);

    private static boolean sent(ServerPlayer to, ServerPlayer adam, boolean transformed, God god) {
        // Matches on the entity id and the god's ordinal, as the payload carries them.
        return PacketDistributor.sentTo(to).stream().anyMatch(x -> x instanceof AdamFormPayload f
                && f.player() == adam.getId() && f.transformed() == transformed && f.god() == god.ordinal());
    }

    /** Each change of form or god goes to him and his watchers; one who starts tracking him gets it. */
    @Test
    void formIsSentToWatchersAndReplayed() {
        // The watcher logs in before the transformation, so he gets the live change.
        ServerPlayer watcher = BOOT.login("FormWatcher");
        ServerPlayer p = Adams.adam(BOOT, "Formed", 0);
        assertTrue(sent(p, p, true, God.SOLOMON) && sent(watcher, p, true, God.SOLOMON));
        PacketDistributor.receiveFromClient(p, new GodPickPayload(God.HERCULES.ordinal()));
        assertTrue(sent(watcher, p, true, God.HERCULES));
        // This one logs in after the change and only gets the form when tracking him starts.
        ServerPlayer late = BOOT.login("FormLate");
        assertTrue(sent(late, p, true, God.HERCULES));
    }

    /** A bad god id or a player without the power changes nothing; a god picked untransformed blesses only once transformed. */
    @Test
    void godPickRefusalsAndBlessingOnlyWhenTransformed() {
        ServerPlayer p = Adams.hero(BOOT, "Picker", "black_adam", 100);
        // Ids above and below the range of gods are both refused.
        PacketDistributor.receiveFromClient(p, new GodPickPayload(99));
        PacketDistributor.receiveFromClient(p, new GodPickPayload(-1));
        assertEquals(God.SOLOMON, AdamForms.god(p));
        ServerPlayer plain = Adams.hero(BOOT, "Mortal", "omega_force", 150);
        PacketDistributor.receiveFromClient(plain, new GodPickPayload(God.ZEUS.ordinal()));
        // A player of another power gets no form state at all.
        assertFalse(AdamForms.known(plain));
        PacketDistributor.receiveFromClient(p, new GodPickPayload(God.ACHILLES.ordinal()));
        BOOT.tick(1);
        assertEquals(God.ACHILLES, AdamForms.god(p));
        // Achilles adds armour only when transformed, so the untransformed picker stays at 0.
        assertEquals(0.0, p.getAttributeValue(Attributes.ARMOR), 1e-6);
    }
}
