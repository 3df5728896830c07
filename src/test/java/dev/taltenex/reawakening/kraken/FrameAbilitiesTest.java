/*
 * Tests three frame abilities, with wearers at x 100, 200, 300 and 400 so that their mobs and
 * attributes stay apart. A static listener adds one to BLOWS for each LivingIncomingDamageEvent
 * per entity, so the hammer and whirlwind tests count hits directly. Pillagers made by still have
 * their AI off, so their distances hold. Stilts are checked through attribute changes and the
 * animation record, and the switch test checks that turning one toggle on runs the other one's
 * stop.
 */
package dev.taltenex.reawakening.kraken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.kraken.net.KrakenVaultPayload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Jobs 4 to 6: Hammer, Iron Stilts and Whirlwind. */
class FrameAbilitiesTest {
    private static final Example BOOT = Example.boot(false);
    /** Blows each entity took, counted before invulnerability frames can swallow them. */
    private static final Map<LivingEntity, Integer> BLOWS = new ConcurrentHashMap<>();

    /** A pillager that stays where it is put (no AI moves it). */
    private static Pillager still(double x, double z) {
        Pillager mob = Kraken.mob(BOOT, x, z);
        mob.setNoAi(true);
        return mob;
    }

    static {
        // Registered once when the class loads and never cleared, so each test uses fresh mobs and
        // reads getOrDefault with 0.
        NeoForge.EVENT_BUS.addListener((LivingIncomingDamageEvent e) -> BLOWS.merge(e.getEntity(), 1, Integer::sum));
    }

    /** Job 4: a gold chip's five blows, four ticks apart, all land on the nearest foe in front; none behind. */
    @Test
    void hammerStrikesTheNearestFoeInTheCone() {
        ServerPlayer p = Kraken.wearer(BOOT, "Hammerer", 2, 100.5, 0.5);
        // From the wearer at (100.5, 0.5): near is 2 blocks along +z, far is 5.5 along +z and 1
        // across, and behind is 1.5 along -z.
        Pillager near = still(100.5, 2.5);
        Pillager far = still(101.5, 6.0);
        Pillager behind = still(100.5, -1.0);
        assertTrue(PowerService.pressAbility(p, 2));
        assertTrue(KrakenRig.peek(p).has(RigFlags.HAMMER));
        assertEquals(HammerAbility.ANIMATION, PowerService.currentAnimation(p).id());
        // The first blow lands WINDUP + 1 ticks after the press, and one more INTERVAL brings the
        // second.
        BOOT.tick(HammerAbility.WINDUP + 1);
        assertEquals(1, BLOWS.getOrDefault(near, 0));
        BOOT.tick(HammerAbility.INTERVAL);
        assertEquals(2, BLOWS.getOrDefault(near, 0));
        // Four intervals cover the last three blows plus one more, after which the HAMMER flag
        // must be off.
        BOOT.tick(HammerAbility.INTERVAL * 4);
        assertEquals(5, BLOWS.getOrDefault(near, 0));
        assertEquals(0, BLOWS.getOrDefault(far, 0));
        assertEquals(0, BLOWS.getOrDefault(behind, 0));
        // Health below max shows that the blows did damage and did not only fire the event.
        assertTrue(near.getHealth() < near.getMaxHealth());
        assertFalse(KrakenRig.peek(p).has(RigFlags.HAMMER));
    }

    /** Job 5: stilts up add two blocks of reach and loop their animation; down takes both away. */
    @Test
    void stiltsRaiseReach() {
        ServerPlayer p = Kraken.wearer(BOOT, "Stilter", 1, 200.5, 0.5);
        // Base reaches are read before the toggle, so the asserts compare changes.
        double block = p.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
        double entity = p.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
        assertTrue(PowerService.pressAbility(p, 3));
        BOOT.tick(1);
        // Block reach rises by exactly 2.0, while entity reach is only checked to be at least 2.0
        // higher.
        assertEquals(block + 2.0, p.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1e-6);
        assertTrue(p.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE) >= entity + 2.0);
        assertEquals(new PowerService.Animation(StiltsAbility.ANIMATION, true), PowerService.currentAnimation(p));
        assertTrue(p.getAbilities().mayfly);
        // The second press needs no tick: reach, animation and flight revert at once.
        assertTrue(PowerService.pressAbility(p, 3));
        assertEquals(block, p.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1e-6);
        assertNull(PowerService.currentAnimation(p));
        assertFalse(p.getAbilities().mayfly);
    }

    /** Job 5: stilts and crawl exclude each other; switching runs the other toggle's stop (animation, vault flag). */
    @Test
    void stiltsAndCrawlExcludeEachOther() {
        ServerPlayer p = Kraken.wearer(BOOT, "Switcher", 1, 300.5, 0.5);
        double block = p.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
        // Stilts on, then crawl; the crawl press must drop the stilts' reach bonus and animation.
        PowerService.pressAbility(p, 3);
        PowerService.pressAbility(p, 1);
        KrakenRig rig = KrakenRig.peek(p);
        assertTrue(rig.has(RigFlags.CRAWL));
        assertFalse(rig.has(RigFlags.STILTS));
        assertEquals(block, p.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1e-6);
        assertNull(PowerService.currentAnimation(p), "the stilts animation ends with the stilts");
        // A ledge one block ahead at y 65 is accepted while crawling, which sets the vault flag
        // that the stilts press must then clear.
        PacketDistributor.receiveFromClient(p, new KrakenVaultPayload(new Vector3f(300.5F, 65F, 1.5F), 20));
        assertTrue(rig.has(RigFlags.VAULT));
        PowerService.pressAbility(p, 3);
        assertTrue(rig.has(RigFlags.STILTS));
        assertFalse(rig.has(RigFlags.CRAWL));
        assertFalse(rig.has(RigFlags.VAULT), "the vault ends with the crawl");
        assertEquals(StiltsAbility.ANIMATION, PowerService.currentAnimation(p).id());
        // Turns the stilts off again.
        PowerService.pressAbility(p, 3);
    }

    /** Job 6: a slowed 60-tick spin cuts nearby foes, then flings them outward and up; foes out of its radius are spared. */
    @Test
    void whirlwindSpinsAndFlings() {
        ServerPlayer p = Kraken.wearer(BOOT, "Spinner", 1, 400.5, 0.5);
        Pillager close = still(402.5, 0.5);
        // close is 2 blocks east of the wearer at (400.5, 0.5) and away is 6 blocks east, so an
        // outward fling has positive x.
        Pillager away = still(406.5, 0.5);
        double speed = p.getAttributeValue(Attributes.MOVEMENT_SPEED);
        assertTrue(PowerService.pressAbility(p, 4));
        // Movement speed is 0.6 of base right after the press.
        assertEquals(speed * 0.6, p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        // After DURATION - 1 ticks the spin is still on; only the next tick ends it and flings
        // foes.
        BOOT.tick(WhirlwindAbility.DURATION - 1);
        assertTrue(BLOWS.getOrDefault(close, 0) >= 9, "a cut every six ticks");
        assertTrue(KrakenRig.peek(p).has(RigFlags.WHIRL));
        BOOT.tick(1);
        // Knockback is read from the pillager's delta movement: more than 0.5 along +x, away from
        // the wearer, and more than 0.3 up.
        assertTrue(close.getDeltaMovement().y > 0.3 && close.getDeltaMovement().x > 0.5, "flung: " + close.getDeltaMovement());
        assertEquals(0, BLOWS.getOrDefault(away, 0));
        assertFalse(KrakenRig.peek(p).has(RigFlags.WHIRL));
        // Speed, flag and animation all revert on that same final tick.
        assertEquals(speed, p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        assertNull(PowerService.currentAnimation(p));
    }
}
