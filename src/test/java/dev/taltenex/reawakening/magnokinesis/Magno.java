package dev.taltenex.reawakening.magnokinesis;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Vindicator;

/** Set-up shared by the Magnokinesis tests: a wielder on a spot of his own, a still foe, what he was told. */
final class Magno {
    private Magno() {
    }

    /** Logs in a fresh Magnokinesis wielder at mastery {@code level}, standing at (x, 64, z) and looking along +x. */
    static ServerPlayer wielder(Example boot, String name, int level, int x, int z) {
        ServerPlayer p = boot.login(name);
        // Places the wielder at the block centre; yaw -90 faces +x.
        p.teleportTo(boot.level, x + 0.5, 64, z + 0.5, -90F, 0F);
        PowerService.setPower(p, "magnokinesis");
        PowerService.data(p).setMasteryLevel(level);
        return p;
    }

    /** A vindicator without AI, {@code ahead} blocks along +x from the wielder, facing him. */
    static Vindicator foe(Example boot, ServerPlayer p, double ahead) {
        return foe(boot, p, ahead, EntityType.VINDICATOR);
    }

    /** A mob of the type without AI, {@code ahead} blocks along +x from the wielder, facing him. */
    static <T extends Mob> T foe(Example boot, ServerPlayer p, double ahead, EntityType<T> type) {
        T v = type.create(boot.level);
        // Without AI the mob keeps its spot. Yaw 90 turns it toward -x, facing the wielder.
        v.setNoAi(true);
        v.moveTo(p.getX() + ahead, 64, p.getZ(), 90F, 0F);
        boot.level.addFreshEntity(v);
        return v;
    }

    /** The live rail spikes the wielder owns. */
    static List<RailSpikeEntity> spikes(Example boot, ServerPlayer p) {
        // The wide box still catches spikes that flew far, and dead ones are left out.
        return boot.level.getEntitiesOfClass(RailSpikeEntity.class, p.getBoundingBox().inflate(300),
                s -> s.getOwner() == p && s.isAlive());
    }

    /** The translation keys of what the wielder was told. */
    static List<String> told(ServerPlayer p) {
        // Only the keys are kept, so arguments and styling play no part in what a test finds. The
        // cast fails on any message that is not a MutableComponent.
        return p.receivedMessages.stream().map(Component::plainCopy)
                .map(c -> ((MutableComponent) c).getKey()).toList();
    }
}
