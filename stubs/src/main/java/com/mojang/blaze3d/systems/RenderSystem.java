// Stand-in for Blaze3D's RenderSystem: render state switches; there is no GPU, so they do nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() {
    }
}
