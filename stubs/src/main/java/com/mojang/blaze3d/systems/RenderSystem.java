// Stand-in for Blaze3D's RenderSystem: records the depth test state instead of setting it in GL.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static boolean depthTest;
    private static int depthFunc = 515;

    private RenderSystem() {}

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void depthFunc(int func) {
        depthFunc = func;
    }

    public static boolean isDepthTestEnabled() {
        return depthTest;
    }

    public static int getDepthFunc() {
        return depthFunc;
    }
}
