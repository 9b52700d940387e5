/*
 * Checks that loading the mod reads its three config files and registers both breakdown payloads,
 * and that values written into those files change the server query and the client highlight. Each
 * test plays commands into a Session world, and the AfterEach hook deletes the config files so the
 * next test reads the defaults.
 */
package io.github.dorrivo.kineticlens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.dorrivo.kineticlens.analysis.KineticNetworkReport;
import io.github.dorrivo.kineticlens.network.NetworkBreakdownRequestPayload;
import io.github.dorrivo.kineticlens.network.NetworkBreakdownResponsePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class KineticLensTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    @AfterEach
    void defaults() {
        Session.resetConfigs();
    }

    @Test
    void loadingTheModRegistersItsConfigsAndPayloads() {
        // Building a Session runs its static block, which starts the host once and keeps the load
        // log in START.
        new Session();
        for (String file : new String[] {"kineticlens-server.toml", "kineticlens-client.toml", "kineticlens-client-screen.toml"}) {
            assertTrue(Session.START.contains("config " + file + " loaded"), Session.START);
        }
        var response = NetworkBreakdownResponsePayload.of(POS, KineticNetworkReport.EMPTY);
        // Sending the response to the server throws IllegalStateException, and so does sending the
        // request through the call that, just below, delivers the response to the client and opens
        // the report screen.
        assertThrows(IllegalStateException.class, () -> PacketDistributor.sendToServer(response));
        assertThrows(IllegalStateException.class, () -> NetworkRegistry.send(new NetworkBreakdownRequestPayload(POS), false));

        NetworkRegistry.send(response, false);
        assertEquals("Kinetic Network Report", Minecraft.getInstance().screen.getTitle().getString());
    }

    @Test
    void valuesInTheConfigFilesChangeWhatTheJobsDo() {
        Session.config("kineticlens-server.toml", "queryRadius = 3");
        Session.config("kineticlens-client.toml", "groupColorRed = 255\ngroupColorGreen = 300");
        Session session = new Session();
        session.play(Session.NETWORK);
        // The player stands about 3.8 blocks from the stressometer's centre.
        assertTrue(session.play("rightclick 0 64 0", "render").contains("No network data available"));

        // A radius of 0 lets the same click through, and wait 260 keeps the server from dropping
        // it as too soon after the last request.
        Session.config("kineticlens-server.toml", "queryRadius = 0");
        String out = session.play("wait 260", "rightclick 0 64 0", "click 100 75", "tick", "render");
        // 448 su is the presses' 32 x 8 + 16 x 8 = 384 plus the mixer's 16 x 4 = 64; in the next
        // check red 255 reads as 1.00 and green 200 as 200 / 255 = 0.78.
        assertTrue(out.contains("Stress: 448 / 2.3k su"), out);
        // groupColorGreen is out of range, so it falls back to its default of 200.
        assertTrue(out.contains("color 1.00,0.78,1.00 alpha 0.80"), out);
    }
}
