package dev.taltenex.reawakening.adamfate;

import com.awakenedmod.awakened.core.PowerService;
import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.fate.ankh.AnkhBoltEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ScratchTest {
    private static final Example BOOT = Example.boot(false);

    @Test
    void scratch() {
        ServerPlayer p = Adams.hero(BOOT, "Tapper", "doctor_fate", 0);
        var foe = Adams.mob(BOOT, EntityType.IRON_GOLEM, 2, 12);
        foe.setNoAi(true);
        System.out.println("foe box " + foe.getBoundingBox());
        PowerService.pressAbility(p, 0);
        PowerService.releaseAbility(p, 0);
        var bolt = BOOT.level.getEntitiesOfClass(AnkhBoltEntity.class, new AABB(-50, 0, -50, 50, 200, 50)).get(0);
        System.out.println("HIT " + net.minecraft.world.entity.projectile.ProjectileUtil.getHitResultOnMoveVector(bolt, e -> true).getType() + " " + net.minecraft.world.entity.projectile.ProjectileUtil.getHitResultOnMoveVector(bolt, e -> true).getLocation());
        for (int i = 0; i < 15; i++) {
            System.out.println("R " + bolt.isRemoved() + " " + bolt.getRemovalReason() + " " + bolt.tickCount);
            for (var b : BOOT.level.getEntitiesOfClass(AnkhBoltEntity.class, new AABB(-50, 0, -50, 50, 200, 50))) System.out.println("T" + i + " " + b.position() + " " + b.getDeltaMovement());
            BOOT.tick(1);
        }
        System.out.println("foe " + foe.getHealth());
    }
}
