// Stand-in for Catnip's GuiGameElement: draws a block's icon in a GUI.
package net.createmod.catnip.gui.element;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.block.Block;

public class GuiGameElement {
    private final Block block;
    private int x, y;

    private GuiGameElement(Block block) {
        this.block = block;
    }

    public static GuiGameElement of(Block block) {
        return new GuiGameElement(block);
    }

    /**
     * Here x and y are cut to whole pixels and z is ignored. Catnip keeps all three.
     */
    public GuiGameElement at(float x, float y, float z) {
        this.x = (int) x;
        this.y = (int) y;
        return this;
    }

    public void render(GuiGraphics graphics) {
        graphics.renderBlockIcon(block, x, y);
    }
}
