// Stand-in for Minecraft's ServerPlayer: a player on the server, with its advancements and connection.
package net.minecraft.server.level;

import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer {
    /** Null until the player has joined and again after it left. */
    public @Nullable ServerGamePacketListenerImpl connection;
    private final ServerLevel level;
    private final PlayerAdvancements advancements;

    public ServerPlayer(ServerLevel level, PlayerAdvancements advancements) {
        this.level = level;
        this.advancements = advancements;
    }

    public ServerLevel level() {
        return this.level;
    }

    public PlayerAdvancements getAdvancements() {
        return this.advancements;
    }
}
