package dev.taltenex.reawakening.adamfate;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.adam.ShazamWord;
import dev.taltenex.reawakening.example.Example;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/** Shared set-up for the Black Adam and Doctor Fate tests: a powered player at his own spot, mobs before him. */
final class Adams {
    private Adams() {}

    /** Logs {@code name} in with {@code power}, full stamina and mana, at (x, 64, 0) facing +z (the boot's "Dev" is moved out of the way). */
    static ServerPlayer hero(Example boot, String name, String power, double x) {
        if (!boot.client) boot.player().moveTo(-500, 64, -500);
        ServerPlayer p = boot.login(name);
        PowerService.setPower(p, power);
        PowerService.data(p).setStamina(PowerService.resource(p).max(p));
        MagicData.getPlayerMagicData(p).setMana(1000F);
        p.moveTo(x, 64, 0, 0F, 0F);
        boot.tick(1);
        return p;
    }

    /** A Black Adam who has spoken the word and been struck (transformed). */
    static ServerPlayer adam(Example boot, String name, double x) {
        ServerPlayer p = hero(boot, name, "black_adam", x);
        ShazamWord.spoken(p);
        boot.tick(12);
        return p;
    }

    /** A mob of {@code type} standing at (x, 64, z). */
    static <T extends Mob> T mob(Example boot, EntityType<T> type, double x, double z) {
        T mob = type.create(boot.level);
        mob.moveTo(x, 64, z, 180F, 0F);
        boot.level.addFreshEntity(mob);
        return mob;
    }
}
