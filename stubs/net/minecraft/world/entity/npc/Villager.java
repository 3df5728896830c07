// Stand-in for Minecraft 1.21.1: Villager, written from how reAwakening calls it.
package net.minecraft.world.entity.npc;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/** A village resident: profession and level, gossip about players, a brain that walks it to its walk target
    (how it flees), trades by profession (a farmer sells 6 bread for an emerald; the jobless and nitwits none). */
public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(VillagerProfession.NONE, 1);
    private final GossipContainer gossips = new GossipContainer();
    private boolean baby;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5).add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(9, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(10, new RandomLookAroundGoal(this));
    }

    @SuppressWarnings("unchecked")
    @Override
    public Brain<Villager> getBrain() {
        return (Brain<Villager>) super.getBrain();
    }

    @Override
    protected void customServerAiStep() {
        getBrain().tick(this);
    }

    public VillagerData getVillagerData() { return villagerData; }

    public void setVillagerData(VillagerData data) {
        if (data.getProfession() != villagerData.getProfession()) {
            offers = null;
        }
        villagerData = data;
    }

    public GossipContainer getGossips() { return gossips; }

    @Override
    public boolean isBaby() { return baby; }

    public void setBaby(boolean baby) { this.baby = baby; }

    @Override
    protected void updateTrades(MerchantOffers fresh) {
        // Only the farmer gets an offer, and just one; Minecraft draws two trades per level from
        // each profession's table.
        if (villagerData.getProfession() == VillagerProfession.FARMER) {
            fresh.add(new MerchantOffer(new ItemCost(Items.EMERALD, 1), Optional.empty(), new ItemStack(Items.BREAD, 6),
                    0, 16, 2, 0.05F));
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("IsBaby", baby);
        // Only the level is saved, not the profession, so a reloaded villager is jobless at its
        // saved level; Minecraft keeps the profession.
        tag.putInt("VillagerLevel", villagerData.getLevel());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        baby = tag.getBoolean("IsBaby");
        villagerData = villagerData.setLevel(Math.max(1, tag.getInt("VillagerLevel")));
    }
}
