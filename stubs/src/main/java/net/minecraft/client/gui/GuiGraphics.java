// Stand-in for Minecraft's GuiGraphics: records what is drawn instead of drawing it, leaving out
// what falls outside the scissor box.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;

public class GuiGraphics {
    /** One thing drawn: text, fill, icon or tooltip, its box, colour and text (the block for an icon). */
    public record Drawn(String kind, int x1, int y1, int x2, int y2, int color, String text) {
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private int[] scissor;

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        drawString(font, s, x - font.width(s) / 2, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        add(new Drawn("text", x, y, x + font.width(text), y + font.lineHeight, color, text));
        return x + font.width(text);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        add(new Drawn("fill", Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color, ""));
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        String s = text.getString();
        add(new Drawn("tooltip", mouseX + 12, mouseY - 12, mouseX + 12 + font.width(s), mouseY - 12 + font.lineHeight, 0, s));
    }

    /** A block's item icon, 16 pixels square. */
    public void renderBlockIcon(Block block, int x, int y) {
        add(new Drawn("icon", x, y, x + 16, y + 16, 0, block.toString()));
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissor = new int[] {x1, y1, x2, y2};
    }

    public void disableScissor() {
        scissor = null;
    }

    private void add(Drawn d) {
        if (scissor != null) {
            int x1 = Math.max(d.x1(), scissor[0]), y1 = Math.max(d.y1(), scissor[1]);
            int x2 = Math.min(d.x2(), scissor[2]), y2 = Math.min(d.y2(), scissor[3]);
            if (x1 >= x2 || y1 >= y2) return;
            // Fills are cut to the box; text and icons are kept whole while any of them shows.
            if (d.kind().equals("fill")) d = new Drawn("fill", x1, y1, x2, y2, d.color(), "");
        }
        drawn.add(d);
    }
}
