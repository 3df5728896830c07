package dev.taltenex.reawakening.adamfate;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.adam.ShazamWord;
import dev.taltenex.reawakening.example.Example;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/** Shared set-up for the Black Adam and Doctor Fate tests: a powered player at his own spot, mobs before him, a client frame. */
final class Adams {
    private Adams() {}

    /** Logs {@code name} in with {@code power}, full stamina and mana, at (x, 64, 0) facing +z (the boot's "Dev" is moved out of the way). */
    static ServerPlayer hero(Example boot, String name, String power, double x) {
        // On a server-only boot, Dev is moved far off; on a client boot he stays where he is.
        if (!boot.client) boot.player().moveTo(-500, 64, -500);
        ServerPlayer p = boot.login(name);
        PowerService.setPower(p, power);
        PowerService.data(p).setStamina(PowerService.resource(p).max(p));
        MagicData.getPlayerMagicData(p).setMana(1000F);
        p.moveTo(x, 64, 0, 0F, 0F);
        // One tick lets the power and the move take effect before the caller acts.
        boot.tick(1);
        return p;
    }

    /** A Black Adam who has spoken the word and been struck (transformed). */
    static ServerPlayer adam(Example boot, String name, double x) {
        ServerPlayer p = hero(boot, name, "black_adam", x);
        ShazamWord.spoken(p);
        // Twelve ticks let the strike land, so the form is on when this returns.
        boot.tick(12);
        return p;
    }

    /** A mob of {@code type} standing at (x, 64, z). */
    static <T extends Mob> T mob(Example boot, EntityType<T> type, double x, double z) {
        T mob = type.create(boot.level);
        // Yaw 180 faces -z, back toward a hero at z 0 who faces +z.
        mob.moveTo(x, 64, z, 180F, 0F);
        boot.level.addFreshEntity(mob);
        return mob;
    }

    /** A mob of {@code type} standing at (x, 64, z) without AI, so it stays put. */
    static <T extends Mob> T still(Example boot, EntityType<T> type, double x, double z) {
        T mob = mob(boot, type, x, z);
        // Without AI the mob neither walks nor turns, so its spot and health depend only on the
        // test.
        mob.setNoAi(true);
        return mob;
    }

    /** Whether {@code p} was told something containing {@code text} (a lang key, or a literal). */
    static boolean told(ServerPlayer p, String text) {
        // Matches a substring, so a lang key or part of a literal is enough.
        return p.receivedMessageStrings().stream().anyMatch(m -> m.contains(text));
    }

    /** {@code reawakening:textures/<path>.png}. */
    static ResourceLocation tex(String path) {
        return ResourceLocation.fromNamespaceAndPath("reawakening", "textures/" + path + ".png");
    }

    /** Whether one client frame drew with {@code type} (model cubes count no vertices in the stand-in: only the use is seen). */
    static boolean frame(RenderType type, boolean thirdPerson) {
        Minecraft mc = Minecraft.getInstance();
        // Removing the type first makes the check see only this frame's use.
        mc.renderBuffers().bufferSource().drawn().remove(type);
        mc.options.setCameraType(thirdPerson ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON);
        mc.render(0, 0, 0.5F);
        // First person is set back, since the camera type is shared by every test.
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        return mc.renderBuffers().bufferSource().drawn().containsKey(type);
    }
}
