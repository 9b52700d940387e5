// Stand-in for Catnip's Color: an ARGB colour.
package net.createmod.catnip.theme;

public class Color {
    private int argb;

    public Color(int argb) {
        this.argb = argb;
    }

    public int getRGB() {
        return argb;
    }

    public Color copy() {
        return new Color(argb);
    }

    public Color setAlpha(int alpha) {
        argb = (argb & 0xFFFFFF) | (alpha & 0xFF) << 24;
        return this;
    }
}
