// Stand-in for Catnip's BoxElement: a filled box with a one-pixel border.
package net.createmod.catnip.gui.element;

import net.createmod.catnip.data.Couple;
import net.createmod.catnip.theme.Color;
import net.minecraft.client.gui.GuiGraphics;

public class BoxElement {
    public static final Color COLOR_VANILLA_BACKGROUND = new Color(0xF0100010);
    public static final Couple<Color> COLOR_VANILLA_BORDER = Couple.create(new Color(0x505000FF), new Color(0x5028007F));

    private Color background = COLOR_VANILLA_BACKGROUND;
    private Couple<Color> border = COLOR_VANILLA_BORDER;
    private int x, y, width, height;

    public BoxElement withBackground(Color background) {
        this.background = background;
        return this;
    }

    public BoxElement gradientBorder(Couple<Color> border) {
        this.border = border;
        return this;
    }

    public BoxElement at(float x, float y, float z) {
        this.x = (int) x;
        this.y = (int) y;
        return this;
    }

    public BoxElement withBounds(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public void render(GuiGraphics graphics) {
        graphics.fill(x, y, x + width, y + height, background.getRGB());
        // Only flat top and bottom edges are drawn; Catnip's box draws a gradient border on all
        // four sides.
        graphics.fill(x, y, x + width, y + 1, border.getFirst().getRGB());
        graphics.fill(x, y + height - 1, x + width, y + height, border.getSecond().getRGB());
    }
}
