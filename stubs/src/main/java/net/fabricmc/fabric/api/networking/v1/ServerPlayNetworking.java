// Stand-in for Fabric's ServerPlayNetworking: a loopback that encodes a payload and hands the decoded copy to the client.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {

    private ServerPlayNetworking() {}

    /** True when the player is connected and the client has a receiver for the type. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        // Asks the local client's global receivers; Fabric asks which channels this player's
        // client declared.
        return player.connection != null && ClientPlayNetworking.getGlobalReceivers().contains(type.id());
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        var entry = PayloadTypeRegistry.clientboundPlay().get(payload.type().id());
        if (entry == null) {
            throw new IllegalStateException("Payload type " + payload.type().id() + " is not registered");
        }
        if (player.connection == null) {
            throw new IllegalStateException("Player is not connected");
        }
        // Delivers at once, on this thread; Fabric sends a packet through the connection for the
        // client to handle later.
        ClientPlayNetworking.receive(roundTrip(entry.codec(), payload));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T roundTrip(
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        try {
            codec.encode(buf, (T) payload);
            T copy = codec.decode(buf);
            if (buf.isReadable()) {
                throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + payload.type().id());
            }
            return copy;
        } finally {
            buf.release();
        }
    }
}
