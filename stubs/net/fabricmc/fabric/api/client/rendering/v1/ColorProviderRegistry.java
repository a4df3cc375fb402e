package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import net.minecraft.class_1935;
import net.minecraft.class_2248;
import net.minecraft.class_322;
import net.minecraft.class_326;

/** Stand-in for Fabric API's ColorProviderRegistry: tint providers for blocks and items, looked up by the renderer. */
public final class ColorProviderRegistry<T, P> {
    public static final ColorProviderRegistry<class_2248, class_322> BLOCK = new ColorProviderRegistry<>(block -> block);
    public static final ColorProviderRegistry<class_1935, class_326> ITEM = new ColorProviderRegistry<>(class_1935::method_8389);

    private final Function<T, Object> key;
    private final Map<Object, P> providers = new ConcurrentHashMap<>();

    private ColorProviderRegistry(Function<T, Object> key) {
        this.key = key;
    }

    @SafeVarargs
    public final void register(P provider, T... objects) {
        for (T object : objects) providers.put(key.apply(object), provider);
    }

    /** The provider registered for this block or item, or null. */
    public P get(T object) {
        return providers.get(key.apply(object));
    }
}
