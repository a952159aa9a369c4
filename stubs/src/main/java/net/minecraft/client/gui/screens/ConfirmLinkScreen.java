// Stand-in for the screen asking whether to open a web link; its title names the link.
package net.minecraft.client.gui.screens;

import java.net.URI;

import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends Screen {
    private final Screen lastScreen;

    public ConfirmLinkScreen(URI uri, Screen lastScreen) {
        // The title is the bare link here, while Minecraft's screen titles itself with a fixed
        // question and shows the link in its body.
        super(Component.literal(uri.toString()));
        this.lastScreen = lastScreen;
    }

    /** Declining returns to the screen that asked. */
    @Override
    public void onClose() {
        this.minecraft.setScreen(this.lastScreen);
    }
}
