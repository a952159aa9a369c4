/*
 * Carries a map from advancement identifier to that advancement's title from server to client.
 * Each entry is written as an identifier followed by the title component, and decoding rebuilds
 * the map as a new HashMap. BookNetworking fills it during a snapshot and sends it only to clients
 * that accept this type.
 */
package de.calriro.artemiscore.book.network;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server to client: the display titles of all advancements that have one. */
public record AdvancementTitlesPayload(Map<Identifier, Component> titles) implements CustomPacketPayload {

    /**
     * The client must register the same id and codec for this payload to be decoded;
     * BookNetworking.register registers it for clientbound play.
     */
    public static final Type<AdvancementTitlesPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("artemiscore", "advancement_titles"));

    /**
     * Decoding collects entries into a fresh HashMap, so no entry order survives the trip. The
     * component codec needs no registry context, which is why a plain ByteBuf codec fits here.
     */
    public static final StreamCodec<ByteBuf, AdvancementTitlesPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.map(HashMap::new, Identifier.STREAM_CODEC, ComponentSerialization.TRUSTED_CONTEXT_FREE_STREAM_CODEC),
            AdvancementTitlesPayload::titles,
            AdvancementTitlesPayload::new);

    @Override
    public Type<AdvancementTitlesPayload> type() {
        return TYPE;
    }
}
