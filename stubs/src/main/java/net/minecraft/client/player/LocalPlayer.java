// Stand-in for the client's own player: its profile and the system messages it was sent.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class LocalPlayer {
    private final GameProfile profile;
    private final List<Component> messages = new ArrayList<>();

    public LocalPlayer(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return this.profile;
    }

    /** Keeps the message and prints it, as the chat would show it. */
    public void sendSystemMessage(Component message) {
        // The message is kept and printed to standard output, where Minecraft would show it in the
        // chat overlay.
        this.messages.add(message);
        System.out.println("[System] " + message.getString());
    }

    public List<Component> messages() {
        return this.messages;
    }
}
