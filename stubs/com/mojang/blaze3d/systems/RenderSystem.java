package com.mojang.blaze3d.systems;

/**
 * Stand-in for Blaze3D's RenderSystem: global GL state switches. The stand-in renderer only records
 * what is drawn and never rasterises, so depth testing changes nothing and these calls are no-ops.
 */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }
}
