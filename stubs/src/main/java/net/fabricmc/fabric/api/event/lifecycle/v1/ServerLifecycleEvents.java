// Stand-in for Fabric's ServerLifecycleEvents: the data pack sync to a player (on join and after /reload).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerLifecycleEvents {
    public static final Event<SyncDataPackContents> SYNC_DATA_PACK_CONTENTS = Event.of(listeners -> (player, joined) ->
            listeners.forEach(listener -> listener.onSyncDataPackContents(player, joined)));

    private ServerLifecycleEvents() {}

    @FunctionalInterface
    public interface SyncDataPackContents {
        void onSyncDataPackContents(ServerPlayer player, boolean joined);
    }
}
