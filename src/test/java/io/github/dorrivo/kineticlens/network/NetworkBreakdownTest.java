/*
 * Covers the breakdown exchange: which right-clicks send a request, which requests the server
 * answers and how, what a response carries, and the size limit its codec keeps when writing and
 * reading. Requests are played through a Session, while the codec cases build reports by hand and
 * write them into a bare buffer.
 */
package io.github.dorrivo.kineticlens.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.dorrivo.kineticlens.Session;
import io.github.dorrivo.kineticlens.analysis.KineticGroup;
import io.github.dorrivo.kineticlens.analysis.KineticMember;
import io.github.dorrivo.kineticlens.analysis.KineticNetworkReport;
import io.github.dorrivo.kineticlens.analysis.SpeedStats;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

class NetworkBreakdownTest {
    private static final BlockPos ORIGIN = new BlockPos(0, 0, 0);
    private static final String REQUEST = "payload kineticlens:network_breakdown_request";
    private static final String RESPONSE = "payload kineticlens:network_breakdown_response";

    /**
     * The split takes a regular expression, and the -1 limit keeps trailing empty pieces, so a
     * match at the very end of the text is counted too.
     */
    private static int count(String out, String what) {
        return out.split(what, -1).length - 1;
    }

    @Test
    void anEmptyMainHandOnAStressometerAsksForABreakdown() {
        Session session = new Session();
        session.play(Session.NETWORK);
        String out = session.play("rightclick 0 64 0");
        // Both the client and the server cancel the click, and exactly one request goes out.
        assertTrue(out.contains("canceled client=true server=true"), out);
        assertEquals(1, count(out, REQUEST), out);

        for (String click : new String[] {"rightclick 0 64 0 holding=minecraft:stick", "rightclick 0 64 0 sneaking",
                "rightclick 0 64 0 offhand", "rightclick 0 64 1"}) {
            // The wait rules out the time limit between requests as the reason no payload appears.
            out = session.play("wait 260", click);
            assertTrue(out.contains("canceled client=false server=false"), click + ": " + out);
            assertFalse(out.contains("payload"), click + ": " + out);
        }
    }

    @Test
    void theServerAnswersOnlyRequestsInRangeLoadedAndNotTooSoon() {
        Session session = new Session();
        session.play(Session.NETWORK);
        session.play("block create:stressometer 40 64 0 network=2 speed=8", "unloaded 40 0");
        // Two clicks at once send two requests, but the second is too soon and gets no response.
        String out = session.play("rightclick 0 64 0", "rightclick 0 64 0");
        assertEquals(2, count(out, REQUEST), out);
        assertEquals(1, count(out, RESPONSE), out);
        assertTrue(session.play("render").contains("Stress: 448 / 2.3k su"));

        // A request from out of range still gets a response, only an empty one.
        out = session.play("wait 260", "player 100 64 100", "rightclick 0 64 0", "render");
        assertTrue(out.contains(RESPONSE) && out.contains("No network data available"), out);
        // So does a request for a stressometer in an unloaded chunk.
        out = session.play("wait 260", "player 41 64 1", "rightclick 40 64 0", "render");
        assertTrue(out.contains(RESPONSE) && out.contains("No network data available"), out);
    }

    @Test
    void aDroppedRequestStillResetsTheTime() {
        Session session = new Session();
        session.play(Session.NETWORK);
        // Requests at 0, 160 and 320 ms: the third is 320 ms after the first but only 160 after the second.
        String out = session.play("rightclick 0 64 0", "wait 160", "rightclick 0 64 0", "wait 160", "rightclick 0 64 0");
        // Each request restarts the timer even when it is dropped, so only the first of the three
        // is answered.
        assertEquals(1, count(out, RESPONSE), out);
        assertEquals(1, count(session.play("wait 260", "rightclick 0 64 0"), RESPONSE));
    }

    @Test
    void aResponseCarriesTheFirst32GroupsAndEveryTotal() {
        Session session = new Session();
        List<String> lines = new ArrayList<>(List.of("block create:stressometer 0 64 0 network=1 speed=1", "player 2 64 4",
                "block create:creative_motor 0 64 -1 network=1 speed=1 capacity=10000"));
        // 40 consumer types with falling stress, so the first 32 are c10 to c41.
        IntStream.range(10, 50).forEach(i -> lines.add("block create:c" + i + " " + i + " 64 1 network=1 speed=1 stress=" + (100 - i)));
        // Stress is 90 + 89 + ... + 51 = 2820 su over the 40 consumers, shown as 2.8k against the
        // motor's 10000 x 1 = 10k; the 42 blocks are these plus the stressometer and the motor.
        session.play(lines.toArray(String[]::new));
        String out = session.play("rightclick 0 64 0", "move 100 100", "scroll 100 100 -100", "render");
        assertTrue(out.contains("Stress: 2.8k / 10k su") && out.contains("42 blocks in network"), out);
        // c41 is the last of the 32 groups sent and c42 the first left out, though its stress is
        // still in the totals.
        assertTrue(out.contains("\"block.create.c41\"") && !out.contains("c42"), out);
    }

    @Test
    void aMemberListLongerThan64FailsBothWays() {
        Block block = Block.byName(ResourceLocation.parse("create:mechanical_press"));
        List<KineticMember> members = IntStream.range(0, 65).mapToObj(i -> new KineticMember(new BlockPos(i, 0, 0), 1, 1)).toList();
        KineticGroup tooMany = new KineticGroup(block, 65, 65, new SpeedStats(1, 1, 1), members);
        KineticNetworkReport report = new KineticNetworkReport(List.of(), List.of(tooMany), List.of(), 0, 65, 65, 0);
        // Encoding 65 members throws rather than writing a list longer than 64.
        assertThrows(IllegalStateException.class,
                () -> NetworkBreakdownResponsePayload.STREAM_CODEC.encode(new RegistryFriendlyByteBuf(), NetworkBreakdownResponsePayload.of(ORIGIN, report)));

        KineticGroup full = new KineticGroup(block, 64, 64, new SpeedStats(1, 1, 1), members.subList(0, 64));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        NetworkBreakdownResponsePayload.STREAM_CODEC.encode(buf,
                NetworkBreakdownResponsePayload.of(ORIGIN, new KineticNetworkReport(List.of(), List.of(full), List.of(), 0, 64, 64, 0)));
        // No generators (1 byte), then the consumer list's size (1), block id, count (1 each),
        // total and speed (16): the member count follows at byte 20.
        assertEquals(64, buf.getByte(20));
        // A count of 65 written into the buffer makes decoding throw, so the limit holds on
        // reading too.
        buf.setByte(20, 65);
        assertThrows(IllegalStateException.class, () -> NetworkBreakdownResponsePayload.STREAM_CODEC.decode(buf));
    }
}
