// Stand-in for Minecraft's DefaultedRegistry: unknown ids give the default value (air for items).
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DefaultedRegistry<T> extends Registry<T> {

    private final Identifier defaultId;

    public DefaultedRegistry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) {
        super(key);
        this.defaultId = defaultId;
    }

    @Override
    public T getValue(Identifier id) {
        T value = super.getValue(id);
        return value != null ? value : super.getValue(defaultId);
    }

    @Override
    public Identifier getKey(T value) {
        Identifier id = super.getKey(value);
        return id != null ? id : defaultId;
    }
}
