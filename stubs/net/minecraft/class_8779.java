package net.minecraft;

/** Stand-in for Minecraft's AdvancementEntry: a loaded advancement, known by its id. */
public record class_8779(class_2960 id) {
}
