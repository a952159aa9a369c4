// Stand-in for Fabric's ClientPlayNetworking: the client's payload receivers, kept for the client's life.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static final Context CONTEXT = new Context() {};

    private ClientPlayNetworking() {}

    /** False (and the old receiver kept) when the type already has one. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        // Nothing checks that the payload type was registered with PayloadTypeRegistry, unlike
        // Fabric, which throws for an unregistered type.
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean unregisterGlobalReceiver(Identifier id) {
        return RECEIVERS.remove(id) != null;
    }

    public static Set<Identifier> getGlobalReceivers() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    /** Internal: the loopback hands a decoded payload to its receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler == null) {
            throw new IllegalStateException("The client has no receiver for " + payload.type().id());
        }
        handler.receive(payload, CONTEXT);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
    }
}
