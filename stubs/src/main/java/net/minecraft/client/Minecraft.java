// Stand-in for the Minecraft client: its level, player, open screen, camera and render buffers.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    /** The scaled GUI size every screen is laid out in. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public Player player;
    public Screen screen;
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        // Every screen is laid out at the fixed 427 by 240 size. The game uses the window's scaled
        // size and calls removed() on the screen it replaces, which this stub does not.
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        this.screen = screen;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public static final class GameRenderer {
        private final Camera camera = new Camera();

        public Camera getMainCamera() {
            return camera;
        }
    }

    public static final class Camera {
        private Vec3 position = new Vec3(0, 0, 0);

        public Vec3 getPosition() {
            return position;
        }

        public void setPosition(Vec3 position) {
            this.position = position;
        }
    }

    public static final class RenderBuffers {
        private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

        public MultiBufferSource.BufferSource bufferSource() {
            return bufferSource;
        }
    }
}
