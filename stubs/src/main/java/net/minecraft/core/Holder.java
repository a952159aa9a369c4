// Stand-in for Minecraft's Holder: a registry entry reference; the game binds item components at start.
package net.minecraft.core;

public interface Holder<T> {

    final class Reference<T> implements Holder<T> {
        private boolean componentsBound;

        public boolean areComponentsBound() {
            return componentsBound;
        }

        // Internal: Bootstrap calls it once the vanilla content is registered.
        public void bindComponents() {
            componentsBound = true;
        }
    }
}
