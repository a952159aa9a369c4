/*
 * Tells the client that one advancement's completion state is now true or false. It is written as
 * the identifier followed by a single boolean, and BookNetworking.syncAdvancement sends it after
 * each individual change.
 */
package de.calriro.artemiscore.book.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server to client: a single advancement's unlock state changed (granted or revoked). */
public record UnlockChangedPayload(Identifier advancement, boolean unlocked) implements CustomPacketPayload {

    /**
     * Both sides must use this id; BookNetworking.register registers it for clientbound play.
     */
    public static final Type<UnlockChangedPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("artemiscore", "unlock_changed"));

    /**
     * The order of fields in the composite fixes the wire order: identifier first, then the flag.
     */
    public static final StreamCodec<ByteBuf, UnlockChangedPayload> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, UnlockChangedPayload::advancement,
            ByteBufCodecs.BOOL, UnlockChangedPayload::unlocked,
            UnlockChangedPayload::new);

    @Override
    public Type<UnlockChangedPayload> type() {
        return TYPE;
    }
}
