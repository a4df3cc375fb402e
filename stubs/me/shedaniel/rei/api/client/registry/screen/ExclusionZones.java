package me.shedaniel.rei.api.client.registry.screen;

/** Stand-in for REI's ExclusionZones: where plug-ins tell REI which areas of a screen to keep its overlay out of. */
public interface ExclusionZones {
    /** The provider is asked for the zones of each open screen that is an instance of the class. */
    <T> void register(Class<T> screenClass, ExclusionZonesProvider<T> provider);
}
