package net.fabricmc.fabric.api.event;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * Stand-in for Fabric API's Event: listeners kept in registration order; the invoker, rebuilt on
 * each registration by the event's own function over the listener array, is what the host calls.
 */
public final class Event<T> {
    private final Function<T[], T> invokerFactory;
    private T[] listeners;
    private volatile T invoker;

    public Event(IntFunction<T[]> arrayFactory, Function<T[], T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        listeners = arrayFactory.apply(0);
        invoker = invokerFactory.apply(listeners);
    }

    /**
     * Unlike Fabric API, no phases: registration order only.
     */
    public synchronized void register(T listener) {
        listeners = Arrays.copyOf(listeners, listeners.length + 1);
        listeners[listeners.length - 1] = Objects.requireNonNull(listener, "listener");
        invoker = invokerFactory.apply(listeners);
    }

    public T invoker() {
        return invoker;
    }
}
