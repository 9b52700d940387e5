/*
 * Checks the outline highlights set by clicks on report rows: a group row lights its members and a
 * member row one block, up to the configured count and for the configured ticks. Outlines are
 * drawn through walls at world positions, even on a turned sub-level, and never for blocks in
 * unloaded chunks.
 */
package io.github.dorrivo.kineticlens.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.dorrivo.kineticlens.Session;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HighlightTest {
    /**
     * 24 vertices are a box's 12 edges at two each in LINES mode, and depth always is the depth
     * func set around the flush so lines show through walls.
     */
    private static final String DRAW = " 24 vertices, kineticlens_highlight_lines LINES width 2.0, depth always";

    @AfterEach
    void defaults() {
        Session.resetConfigs();
    }

    @Test
    void clicksLightAGroupOrOneBlockUntilTheyExpire() {
        Session.config("kineticlens-client.toml", "highlightDurationTicks = 3\nmaxHighlightedBlocks = 1");
        Session session = new Session();
        session.play(Session.NETWORK);
        // With maxHighlightedBlocks = 1 the two-shaft group lights only its first shaft.
        assertTrue(session.play("rightclick 0 64 0", "click 100 75").endsWith("highlights: GROUP(1 64 0)\n"));
        assertTrue(session.play("click 100 100").endsWith("highlights: INDIVIDUAL(2 64 0)\n"));
        assertTrue(session.play("tick 2").isEmpty());
        // The member click lit its block for 3 ticks: the first two print no change and the third
        // clears it.
        assertEquals("highlights: none\n", session.play("tick"));
    }

    @Test
    void outlinesAreDrawnThroughWallsWhereTheBlocksAre() {
        Session session = new Session();
        session.play(Session.NETWORK);
        session.play("block create:mechanical_saw 10 70 10 network=1 speed=32 stress=4", "sublevel 10 70 10 12 72 12 5 66 -3 90");
        String out = session.play("rightclick 0 64 0", "click 100 75", "tick", "render");
        assertTrue(out.contains("outline 1.00,64.00,0.00 to 2.00,65.00,1.00 color 0.31,0.78,1.00 alpha 0.80," + DRAW), out);
        assertTrue(out.contains("outline 2.00,64.00,0.00 to 3.00,65.00,1.00 color 0.31,0.78,1.00 alpha 0.80," + DRAW), out);

        // The saw's group row, then its member row, below the two expanded generators.
        out = session.play("click 100 163", "click 100 180", "tick", "render");
        // The sub-level puts its minimum corner, where the saw sits, at 5 66 -3 and turns 90
        // degrees about Y, so local x 0..1, z 0..1 becomes x 5..6, z -4..-3.
        assertTrue(out.contains("outline 5.00,66.00,-4.00 to 6.00,67.00,-3.00 color 1.00,0.67,0.16 alpha 0.80," + DRAW), out);
        assertTrue(out.contains("\"5, 66, -4\""), out);
    }

    @Test
    void blocksInUnloadedChunksAreNotLit() {
        Session session = new Session();
        session.play(Session.NETWORK);
        session.play("block create:powered_shaft 20 64 0 network=1 speed=32 capacity=32", "rightclick 0 64 0", "unloaded 20 0");
        // The third shaft, at 20 64 0, is in the group but is not lit.
        assertTrue(session.play("click 100 75").endsWith("highlights: GROUP(1 64 0) GROUP(2 64 0)\n"));
    }
}
