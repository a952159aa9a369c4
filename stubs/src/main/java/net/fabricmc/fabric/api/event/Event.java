// Stand-in for Fabric's Event: listeners registered in order and called through one invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public final class Event<T> {
    private final Function<List<T>, T> invokerFactory;
    private final List<T> listeners = new ArrayList<>();

    private Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
    }

    /** The factory builds an invoker that calls every listener of the list it is given. */
    public static <T> Event<T> of(Function<List<T>, T> invokerFactory) {
        return new Event<>(invokerFactory);
    }

    public void register(T listener) {
        this.listeners.add(Objects.requireNonNull(listener, "listener"));
    }

    public T invoker() {
        // Builds a new invoker on every call from a snapshot; Fabric keeps one and rebuilds it
        // only on register.
        return this.invokerFactory.apply(List.copyOf(this.listeners));
    }
}
