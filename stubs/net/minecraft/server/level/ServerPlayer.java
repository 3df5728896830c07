// Stand-in for Minecraft 1.21.1: ServerPlayer, written from how reAwakening calls it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    /** Every system, chat and action-bar message this player was sent, in order, for a run to read. */
    public final List<Component> receivedMessages = new ArrayList<>();
    /** The same messages, each with whether it went to the action bar (overlay). */
    public final List<Message> messages = new ArrayList<>();
    private int permissionLevel;
    private boolean disconnected;
    @Nullable private Component tabListDisplayName;
    @Nullable private MerchantOffers lastMerchantOffers;

    public record Message(Component text, boolean overlay) {}

    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0f, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override public MinecraftServer getServer() { return server; }

    // ---- messages ----

    @Override
    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) {
        receivedMessages.add(message);
        messages.add(new Message(message, overlay));
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }

    /** Every message text received, as plain strings. */
    public List<String> receivedMessageStrings() { return receivedMessages.stream().map(Component::getString).toList(); }

    // ---- game mode and permissions ----

    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }
    public boolean hasPermissions(int level) { return permissionLevel >= level; }
    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() {
        return new net.minecraft.commands.CommandSourceStack(server, serverLevel(), position(), this, permissionLevel);
    }

    /**
     * The level is whatever was last set here, zero by default; Minecraft's ServerPlayer reads it
     * from the server's permissions for the player's profile and has no such setter.
     */
    public void setPermissionLevel(int level) { permissionLevel = level; }
    public int getPermissionLevel() { return permissionLevel; }

    // ---- names ----

    @Nullable
    public Component getTabListDisplayName() { return tabListDisplayName; }

    public void refreshTabListName() {
        tabListDisplayName = NeoForge.EVENT_BUS.post(new PlayerEvent.TabListNameFormat(this)).getDisplayName();
    }

    // ---- menus ----

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // Opens the screen directly on the local client; Minecraft's ServerPlayer sends an
        // open-screen packet over the connection instead.
        if (mc != null && mc.getServerPlayer() == this) {
            net.minecraft.client.gui.screens.MenuScreens.open(menu.getType(), menu, getInventory(), provider.getDisplayName());
        }
        return OptionalInt.of(containerCounter);
    }

    /** Closes the menu; the client's menu screen (if this is the client's player) closes with it. */
    @Override
    public void closeContainer() {
        boolean hadMenu = containerMenu != inventoryMenu;
        super.closeContainer();
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (hadMenu && mc != null && mc.getServerPlayer() == this && mc.screen instanceof net.minecraft.client.gui.screens.MenuAccess<?>) {
            mc.setScreen(null);
        }
    }

    /** Kept (the client would show them in the trading screen). */
    public void sendMerchantOffers(int containerId, MerchantOffers offers, int level, int xp, boolean showProgress, boolean canRestock) {
        // Only the offers are kept, and containerId, level, xp, showProgress and canRestock are
        // ignored; Minecraft sends all of them to the client in a merchant-offers packet.
        lastMerchantOffers = offers;
    }

    @Nullable public MerchantOffers getLastMerchantOffers() { return lastMerchantOffers; }

    // ---- moving between levels ----

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        teleportTo(level, x, y, z, Set.of(), yRot, xRot);
    }

    /** Moves into {@code to} like any entity, then posts PlayerChangedDimensionEvent. */
    @Override
    protected void changeLevel(ServerLevel to) {
        Level from = level();
        super.changeLevel(to);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), to.dimension()));
    }

    // ---- lifecycle ----

    @Override
    public void remove(RemovalReason reason) {
        if (reason == RemovalReason.UNLOADED_WITH_PLAYER) disconnected = true;
        super.remove(reason);
    }

    public boolean hasDisconnected() { return disconnected; }
    public void disconnect() { disconnected = true; }

    /**
     * A respawned (or returning) player takes over from the old one: attachments marked copyOnDeath (all of them
     * when keepEverything), abilities, game mode, and with keepEverything also inventory, health and effects.
     */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        for (Map.Entry<AttachmentType<?>, Object> e : old.attachmentMap().entrySet()) {
            if (keepEverything || e.getKey().copyOnDeath()) attachmentMap().put(e.getKey(), e.getValue());
        }
        getAbilities().copyFrom(old.getAbilities());
        gameMode.changeGameModeForPlayer(old.gameMode.getGameModeForPlayer());
        permissionLevel = old.permissionLevel;
        if (keepEverything) getPersistentData().merge(old.getPersistentData());
        else if (old.getPersistentData().contains(PERSISTED_NBT_TAG)) getPersistentData().put(PERSISTED_NBT_TAG, old.getPersistentData().getCompound(PERSISTED_NBT_TAG).copy());
        getAttributes().assignAllValues(old.getAttributes());
        setLastDeathLocation(old.getLastDeathLocation());
        // Experience is never carried over here; Minecraft's restoreFrom copies the experience
        // level, total and progress whenever it keeps everything or the inventory.
        if (keepEverything || serverLevel().getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_KEEPINVENTORY)) {
            getInventory().replaceWith(old.getInventory());
        }
        if (keepEverything) {
            setHealth(old.getHealth());
            for (var effect : old.getActiveEffects()) addEffect(new net.minecraft.world.effect.MobEffectInstance(effect));
        }
        receivedMessages.addAll(old.receivedMessages);
        messages.addAll(old.messages);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (dead) closeContainer();
    }

    /** The drop key: throws one of the selected stack (or all of it) forward, unless the toss event cancels it. */
    public boolean drop(boolean fullStack) {
        var inventory = getInventory();
        var selected = inventory.getSelected();
        if (selected.isEmpty()) return false;
        var thrown = selected.split(fullStack ? selected.getCount() : 1);
        var item = new net.minecraft.world.entity.item.ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), thrown);
        item.setPickUpDelay(40);
        item.setThrower(this);
        item.setDeltaMovement(getLookAngle().scale(0.3).add(0, 0.1, 0));
        if (!NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.item.ItemTossEvent(item, this)).isCanceled())
            level().addFreshEntity(item);
        return true;
    }
}
