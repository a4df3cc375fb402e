package me.shedaniel.rei.api.client.registry.screen;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.math.Rectangle;

/** Stand-in host side of REI's ExclusionZones: records the providers and asks them for an open screen's zones. */
public final class ReiHostExclusionZones implements ExclusionZones {
    private record Binding<T>(Class<T> screenClass, ExclusionZonesProvider<T> provider) {
        List<Rectangle> zonesOf(Object screen) {
            return screenClass.isInstance(screen)
                    ? List.copyOf(provider.provide(screenClass.cast(screen)))
                    : List.of();
        }
    }

    private final List<Binding<?>> bindings = new ArrayList<>();

    @Override
    public <T> void register(Class<T> screenClass, ExclusionZonesProvider<T> provider) {
        bindings.add(new Binding<>(screenClass, provider));
    }

    /** All zones every matching provider gives for the screen, in registration order. */
    public List<Rectangle> zonesFor(Object screen) {
        List<Rectangle> zones = new ArrayList<>();
        for (Binding<?> binding : bindings) {
            zones.addAll(binding.zonesOf(screen));
        }
        return zones;
    }
}
