// Stand-in for TrackingItemStackRenderState: an item render state that knows which model filled it.
package net.minecraft.client.renderer.item;

import org.jetbrains.annotations.Nullable;

public class TrackingItemStackRenderState extends ItemStackRenderState {
    @Nullable Object modelIdentity;

    public @Nullable Object getModelIdentity() {
        return this.modelIdentity;
    }
}
