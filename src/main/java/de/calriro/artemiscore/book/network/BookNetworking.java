/*
 * Registers three clientbound payload types and pushes advancement state to players. On join, and
 * after every data pack resync that is not part of a join, a snapshot sends the player's completed
 * advancements and all advancement titles. syncAdvancement sends a single state change at a time.
 * Each send first checks whether the player's client accepts that payload type, so a client
 * without the channel receives nothing. register has to run before any send, because encoding
 * needs the types and codecs registered.
 */
package de.calriro.artemiscore.book.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Syncs advancement progress and advancement titles from the server to clients that can receive them.
 */
public final class BookNetworking {

    private BookNetworking() {}

    public static void register() {
        PayloadTypeRegistry<RegistryFriendlyByteBuf> play = PayloadTypeRegistry.clientboundPlay();
        play.register(UnlockSnapshotPayload.TYPE, UnlockSnapshotPayload.STREAM_CODEC);
        play.register(UnlockChangedPayload.TYPE, UnlockChangedPayload.STREAM_CODEC);
        play.register(AdvancementTitlesPayload.TYPE, AdvancementTitlesPayload.STREAM_CODEC);

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> sendSnapshot(handler.player));
        // Re-sync after a /reload so the client's titles and unlocks match the new data pack.
        ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.register((player, joined) -> {
            // This event also fires while a player is joining. That case is skipped because the
            // JOIN handler already sends the snapshot, which would otherwise arrive twice.
            if (!joined) {
                sendSnapshot(player);
            }
        });
    }

    /** Sends the full unlock set and every advancement title; skipped when the client can receive neither. */
    private static void sendSnapshot(ServerPlayer player) {
        // A client may accept one payload type and not the other, so each type is checked, built
        // and sent independently.
        boolean hasBook = ServerPlayNetworking.canSend(player, UnlockSnapshotPayload.TYPE);
        boolean hasTitles = ServerPlayNetworking.canSend(player, AdvancementTitlesPayload.TYPE);
        if (!hasBook && !hasTitles) {
            return;
        }

        List<Identifier> unlocked = new ArrayList<>();
        Map<Identifier, Component> titles = new HashMap<>();
        // A single pass over every advancement on the server builds both the unlock list and the
        // title map, reading this player's progress for each one.
        for (AdvancementHolder advancement : player.level().getServer().getAdvancements().getAllAdvancements()) {
            if (hasBook && player.getAdvancements().getOrStartProgress(advancement).isDone()) {
                unlocked.add(advancement.id());
            }
            if (hasTitles) {
                // Only advancements with display info contribute a title; any advancement without
                // it is left out of the map.
                advancement.value().display().ifPresent(display -> titles.put(advancement.id(), display.title()));
            }
        }

        if (hasBook) {
            ServerPlayNetworking.send(player, new UnlockSnapshotPayload(unlocked));
        }
        if (hasTitles) {
            ServerPlayNetworking.send(player, new AdvancementTitlesPayload(titles));
        }
    }

    /** Sends a single advancement state change to one player. */
    public static void syncAdvancement(ServerPlayer player, AdvancementHolder advancement) {
        // A player with no connection has nothing to send on, so the update is dropped.
        if (player.connection == null || !ServerPlayNetworking.canSend(player, UnlockChangedPayload.TYPE)) {
            return;
        }
        // The state is read after the change has happened, so the same message reports both grants
        // and revokes.
        boolean unlocked = player.getAdvancements().getOrStartProgress(advancement).isDone();
        ServerPlayNetworking.send(player, new UnlockChangedPayload(advancement.id(), unlocked));
    }
}
