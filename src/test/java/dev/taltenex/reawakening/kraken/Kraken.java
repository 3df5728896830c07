package dev.taltenex.reawakening.kraken;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;

/** Test helpers shared by the Kraken Frame tests: a wearer with the power, placed at its own spot. */
final class Kraken {
    private Kraken() {}

    /** A harness at the given chip tier id. */
    static ItemStack harness(int tier) {
        ItemStack harness = new ItemStack(KrakenRegistry.KRAKEN_HARNESS.get());
        // The id is stored as given. These tests use 1 iron, 2 gold, 3 netherite, 4 emerald and 5
        // diamond, so the ids do not follow upgrade order.
        harness.set(KrakenRegistry.CHIP_TIER.get(), tier);
        return harness;
    }

    /** Puts a stack in the player's {@code tentacles} Curios slot. */
    static void wear(ServerPlayer player, ItemStack stack) {
        // Replaces slot 0, and ItemStack.EMPTY takes the harness off. Throws if the player has no
        // Curios inventory or no such slot.
        CuriosApi.getCuriosInventory(player).orElseThrow().getStacksHandler(KrakenGear.SLOT).orElseThrow()
                .getStacks().setStackInSlot(0, stack);
    }

    /** A fresh player with the Kraken Frame at full mastery, wearing a harness of the tier, at (x, 64, z) facing +Z. */
    static ServerPlayer wearer(Example boot, String name, int tier, double x, double z) {
        ServerPlayer player = boot.login(name);
        PowerService.setPower(player, KrakenFramePower.ID);
        PowerService.data(player).setMasteryLevel(30);
        // A tier of 0 or less leaves the slot empty.
        if (tier > 0) wear(player, harness(tier));
        // Yaw 0 faces +Z at level pitch, so targets placed at greater z are straight ahead.
        player.moveTo(x, 64, z, 0F, 0F);
        return player;
    }

    /** A pillager added at (x, 64, z). */
    static Pillager mob(Example boot, double x, double z) {
        Pillager mob = EntityType.PILLAGER.create(boot.level);
        mob.moveTo(x, 64, z);
        boot.level.addFreshEntity(mob);
        return mob;
    }

    /** The translation key of a message. */
    static String key(Component message) {
        return ((MutableComponent) message).getKey();
    }
}
