// Stand-in for Minecraft 1.21.1: AbstractClientPlayer, written from how reAwakening calls it.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

/** A player as the client sees it: a player entity with a skin, mirroring a server player (see {@link #syncFrom}). */
public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player
        implements com.zigythebird.playeranim.accessors.IAnimatedPlayer {
    private final ServerPlayer serverPlayer;
    private PlayerSkin skin;

    /** A mirror of the server player, with its profile, id and UUID. */
    protected AbstractClientPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, BlockPos.ZERO, 0.0F, serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
        setId(serverPlayer.getId());
        setUUID(serverPlayer.getUUID());
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public boolean isSpectator() {
        return serverPlayer.isSpectator();
    }

    @Override
    public boolean isCreative() {
        return serverPlayer.isCreative();
    }

    /** Copies position, rotation, motion and the visible state of the server player. */
    public void syncFrom(ServerPlayer sp) {
        xo = sp.xo;
        yo = sp.yo;
        zo = sp.zo;
        xOld = sp.xOld;
        yOld = sp.yOld;
        zOld = sp.zOld;
        yRotO = sp.yRotO;
        xRotO = sp.xRotO;
        setPos(sp.getX(), sp.getY(), sp.getZ());
        setYRot(sp.getYRot());
        setXRot(sp.getXRot());
        yHeadRot = sp.yHeadRot;
        yHeadRotO = sp.yHeadRotO;
        yBodyRot = sp.yBodyRot;
        yBodyRotO = sp.yBodyRotO;
        setDeltaMovement(sp.getDeltaMovement());
        setOnGround(sp.onGround());
        fallDistance = sp.fallDistance;
        tickCount = sp.tickCount;
        horizontalCollision = sp.horizontalCollision;
        setPose(sp.getPose());
        setShiftKeyDown(sp.isShiftKeyDown());
        setSprinting(sp.isSprinting());
        setInvisible(sp.isInvisible());
        setHealth(sp.getHealth());
        getAbilities().flying = sp.getAbilities().flying;
        getAbilities().mayfly = sp.getAbilities().mayfly;
        getAbilities().instabuild = sp.getAbilities().instabuild;
        getAbilities().invulnerable = sp.getAbilities().invulnerable;
        for (EquipmentSlot slot : EquipmentSlot.values()) setItemSlot(slot, sp.getItemBySlot(slot));
    }

    /** The default skin, picked from the profile id (wide or slim). */
    public PlayerSkin getSkin() {
        if (skin == null) {
            boolean slim = (getUUID().hashCode() & 1) == 1;
            String name = slim ? "slim/alex" : "wide/steve";
            skin = new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/" + name + ".png"), null,
                    slim ? PlayerSkin.Model.SLIM : PlayerSkin.Model.WIDE);
        }
        return skin;
    }

    public void setSkin(PlayerSkin skin) {
        this.skin = skin;
    }
}
