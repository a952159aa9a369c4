package de.calriro.artemiscore.book.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server to client: the full set of advancements the player has completed (sent on join and after a reload). */
public record UnlockSnapshotPayload(List<Identifier> unlocked) implements CustomPacketPayload {

    public static final Type<UnlockSnapshotPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("artemiscore", "unlock_snapshot"));

    /**
     * Sent as a length-prefixed list of identifiers, so the whole unlock set travels in one
     * packet. An empty list is a valid snapshot for a player with nothing completed.
     */
    public static final StreamCodec<ByteBuf, UnlockSnapshotPayload> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC.apply(ByteBufCodecs.list()), UnlockSnapshotPayload::unlocked,
            UnlockSnapshotPayload::new);

    @Override
    public Type<UnlockSnapshotPayload> type() {
        return TYPE;
    }
}
