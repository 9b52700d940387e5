/*
 * Plays the standard network and checks how the report sorts it: generators and consumers grouped
 * by block with speed, count, stress and share, passive blocks counted, and stress from unloaded
 * chunks shown apart. It also checks that only a kinetic block on the server level yields a
 * report.
 */
package io.github.dorrivo.kineticlens.analysis;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.dorrivo.kineticlens.Session;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class KineticNetworkAnalyzerTest {

    @AfterEach
    void defaults() {
        Session.resetConfigs();
    }

    /**
     * Each search starts where the previous part was found, so the parts must appear in this
     * order; two equal parts in a row would match the same text.
     */
    private static void assertInOrder(String out, String... parts) {
        int at = 0;
        for (String part : parts) {
            at = out.indexOf(part, at);
            assertTrue(at >= 0, part + " missing or out of order in\n" + out);
        }
    }

    @Test
    void theReportGroupsGeneratorsConsumersAndPassiveBlocks() {
        Session session = new Session();
        session.play(Session.NETWORK);
        String out = session.play("rightclick 0 64 0", "render");
        // Shares follow the totals: 2048 of 2304 su capacity is 89%, and the presses' 384 of 448
        // su stress is 86%.
        assertInOrder(out, "\"Stress: 448 / 2.3k su\"", "\"8 blocks in network\"",
                "icon create:steam_engine", "\"32 rpm\"", "\"x2\"", "\"+2k su\"", "\"89%\"",
                "icon create:water_wheel", "\"16 rpm\"", "\"x1\"", "\"+256 su\"", "\"11%\"",
                "icon create:mechanical_press", "\"16-32\"", "\"x2\"", "\"-384 su\"", "\"86%\"",
                "icon create:mechanical_mixer", "\"-64 su\"", "\"14%\"",
                "\"Passive blocks (2)\"", "\"Unaccounted stress: 0 su\"");
    }

    @Test
    void membersPastTheCapAreCountedButNotListed() {
        Session.config("kineticlens-server.toml", "maxPositionsPerGroup = 1");
        Session session = new Session();
        session.play(Session.NETWORK);
        // The click at y 75 opens the powered shafts row; with a cap of 1 only the first shaft is
        // listed.
        String out = session.play("rightclick 0 64 0", "click 100 75", "render");
        assertInOrder(out, "\"x2\"", "\"1, 64, 0\"", "\"...and 1 more\"", "icon create:water_wheel");
        assertTrue(!out.contains("\"2, 64, 0\""), out);
    }

    @Test
    void stressFromUnloadedChunksShowsAsUnaccounted() {
        Session session = new Session();
        session.play(Session.NETWORK);
        // The unloaded press adds 32 x 8 = 256 su to the total and the block count but not to the
        // presses row, so it shows as unaccounted.
        String out = session.play("block create:mechanical_press 40 64 0 network=1 speed=32 stress=8", "unloaded 40 0",
                "rightclick 0 64 0", "render");
        assertInOrder(out, "\"Stress: 704 / 2.3k su\"", "\"9 blocks in network\"", "\"x2\"", "\"-384 su\"", "\"Unaccounted stress: 256 su\"");
    }

    @Test
    void onlyAKineticBlockOnTheServerHasAReport() {
        Session session = new Session();
        session.play(Session.NETWORK);
        session.play("block minecraft:stone 0 63 0");
        assertSame(KineticNetworkReport.EMPTY, KineticNetworkAnalyzer.collect(session.world().serverLevel, new BlockPos(0, 63, 0)));
        // The client level gets EMPTY even on the stressometer itself.
        assertSame(KineticNetworkReport.EMPTY, KineticNetworkAnalyzer.collect(session.world().clientLevel, new BlockPos(0, 64, 0)));
    }
}
