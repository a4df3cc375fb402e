package net.minecraft;

/** Stand-in for Minecraft's AdvancementEntry: a loaded advancement, known by its id, with the names of its criteria. */
public record class_8779(class_2960 id, java.util.Set<String> criteria) {
}
