package dev.taltenex.reawakening.adamfate;

import static com.awakenedmod.awakened.core.PowerService.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.fate.FateRegistry;
import dev.taltenex.reawakening.fate.helm.HelmBond;
import dev.taltenex.reawakening.hv.net.DialogueOpenPayload;
import dev.taltenex.reawakening.hv.net.DialogueReplyPayload;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Jobs 17 and 18: the Helm of Fate, Nabu, the bond and the keeping of the helm. */
class HelmTest {
    private static final Example BOOT = Example.boot(false);

    private static boolean isHelm(ItemStack stack) {
        return stack.is(FateRegistry.HELM_OF_FATE.get());
    }

    private static boolean worn(ServerPlayer p) {
        // True only for a helm bound to this player, not for any Helm of Fate.
        return HelmBond.boundTo(p.getItemBySlot(EquipmentSlot.HEAD), p);
    }

    private static boolean helmOnTheGround(ServerPlayer p) {
        // Any dropped helm within 5 blocks.
        return !BOOT.level.getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(5), e -> isHelm(e.getItem())).isEmpty();
    }

    /** Runs {@code /reawakened fate <args>} as the operator. */
    private static CommandSourceStack fate(String args) {
        // Returns the source so tests can count its successes and failures.
        return BOOT.command(BOOT.player(), "reawakened fate " + args);
    }

    /** Uses the helm held in the main hand and answers Nabu's pages with the given option ids. */
    private static void useAndAnswer(ServerPlayer p, String... answers) {
        // The answers arrive in order, as if the client replied to each page.
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        for (String answer : answers) PacketDistributor.receiveFromClient(p, new DialogueReplyPayload(answer));
    }

    /** The command gives the helm; using it opens Nabu's talk; accepting wears it and makes him Fate; release restores his power. */
    @Test
    void nabuBindsTheHelmAndReleaseRestores() {
        ServerPlayer p = Adams.hero(BOOT, "Nelson", "omega_force", 0);
        assertEquals(1, fate("helm Nelson").getSuccesses().size());
        // Selects the hotbar slot the command put the helm in.
        p.getInventory().selected = p.getInventory().findSlotMatchingItem(new ItemStack(FateRegistry.HELM_OF_FATE.get()));
        assertTrue(isHelm(p.getMainHandItem()));
        useAndAnswer(p, "1"); // "keep it": nothing changes
        // The talk was opened even though this answer changes nothing.
        assertTrue(PacketDistributor.sentTo(p).stream().anyMatch(x -> x instanceof DialogueOpenPayload));
        assertEquals("omega_force", data(p).powerId());
        useAndAnswer(p, "0", "0"); // "wear it", then "become"
        assertTrue(worn(p));
        // Wearing the helm takes it out of his hand.
        assertFalse(isHelm(p.getMainHandItem()));
        assertEquals("doctor_fate", data(p).powerId());
        // The power he had before is recorded so that release can give it back.
        assertEquals("omega_force", HelmBond.previous(p));
        assertTrue(Adams.told(p, "fate.bonded"));
        assertEquals(1, fate("release Nelson").getSuccesses().size());
        assertEquals("omega_force", data(p).powerId());
        assertTrue(p.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
    }

    /** The refusals: a helm bound to another, a player already Fate, a second bond or a release of one who isn't Fate. */
    @Test
    void helmAndCommandRefusals() {
        // He starts with no power.
        ServerPlayer fate = Adams.hero(BOOT, "Hector", null, 100);
        assertEquals(1, fate("bond Hector").getSuccesses().size());
        assertEquals("doctor_fate", data(fate).powerId());
        // A second bond of the same player is refused.
        assertFalse(fate("bond Hector").getFailures().isEmpty());
        ServerPlayer other = Adams.hero(BOOT, "Inza", null, 110);
        // Inza is not Fate, so there is nothing to release.
        assertFalse(fate("release Inza").getFailures().isEmpty());
        // A copy of Hector's bound helm in another player's hand is refused as bound elsewhere.
        other.setItemInHand(InteractionHand.MAIN_HAND, fate.getItemBySlot(EquipmentSlot.HEAD).copy());
        useAndAnswer(other);
        assertTrue(Adams.told(other, "bound_elsewhere"));
        // A new, unbound helm offered to someone who is already Fate is refused.
        fate.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FateRegistry.HELM_OF_FATE.get()));
        useAndAnswer(fate);
        assertTrue(Adams.told(fate, "nabu.already"));
    }

    /** Job 18: the bound helm survives death, can't be tossed, and is put back on (or remade) when off his head. */
    @Test
    void boundHelmIsKept() {
        ServerPlayer p = Adams.hero(BOOT, "Kept", null, 200);
        fate("bond Kept");
        // 1000 damage is enough to kill him.
        p.hurt(p.damageSources().generic(), 1000F);
        assertTrue(p.isDeadOrDying());
        ServerPlayer fresh = BOOT.server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
        assertTrue(worn(fresh), "kept over death");
        // Checked around the body's position: no helm was dropped on death.
        assertFalse(helmOnTheGround(p));
        ItemStack helm = fresh.getItemBySlot(EquipmentSlot.HEAD);
        // The helm goes from his head to the selected slot 0, so drop(true) throws the whole
        // stack.
        fresh.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        fresh.getInventory().selected = 0;
        fresh.getInventory().setItem(0, helm);
        // drop reports true, yet no helm may land on the ground.
        assertTrue(fresh.drop(true));
        assertFalse(helmOnTheGround(fresh), "not tossed");
        assertTrue(fresh.getInventory().contains(s -> HelmBond.boundTo(s, fresh)), "handed back");
        BOOT.tick(20);
        assertTrue(worn(fresh), "put back on");
        // With the helm gone from head and inventory alike, it must be made anew.
        fresh.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        BOOT.tick(20);
        assertTrue(worn(fresh), "remade when lost");
    }
}
