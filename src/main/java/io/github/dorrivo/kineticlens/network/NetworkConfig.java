/*
 * Declares the common config for network breakdown requests (how many positions each group may
 * list, and how near a player must be to query) and caches the loaded values in static fields.
 * onLoad reacts only to this spec's events and stores the radius already squared, so the request
 * handler can compare against a squared distance without a square root.
 */
package io.github.dorrivo.kineticlens.network;

import io.github.dorrivo.kineticlens.KineticLens;
import io.github.dorrivo.kineticlens.analysis.KineticNetworkAnalyzer;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = KineticLens.MODID)
public class NetworkConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

	// Hard protocol cap - NetworkBreakdownResponsePayload's member list codec is bounded at 64
	// entries per group.
	private static final ModConfigSpec.IntValue MAX_POSITIONS_PER_GROUP = BUILDER.comment(
        "Maximum number of individual block positions listed per group in a network breakdown response (1-64).",
        "Capped at 64 regardless of this setting - that's the hard limit baked into the network protocol itself; lower this to trade off listed detail for a smaller response.")
		.defineInRange("maxPositionsPerGroup", 64, 1, KineticNetworkAnalyzer.MAX_POSITIONS_PER_GROUP);

    /**
     * The spec limits this to 1-512 and corrects any value outside that range, so the squared
     * radius stays between 1 and 262144.
     */
    private static final ModConfigSpec.IntValue QUERY_RADIUS = BUILDER.comment(
        "How close (in blocks) a player must be to a stressometer to request its network breakdown (1-512).",
        "Rejecting far-away requests stops a modified client from probing arbitrary loaded parts of the world; chunk-loadedness is checked independently of this, so raising it doesn't expose unloaded areas.")
        .defineInRange("queryRadius", 64, 1, 512);

    public static final ModConfigSpec SPEC = BUILDER.build();

    public static int maxPositionsPerGroup;
    public static double queryRadiusSq;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // Skips load events for other configs, such as the client screen config.
        if (event.getConfig().getSpec() != SPEC) return;

        maxPositionsPerGroup = MAX_POSITIONS_PER_GROUP.get();

        double queryRadius = QUERY_RADIUS.get();
        // Squared once per load: the default radius of 64 gives 4096.0, which the request handler
        // compares with the squared player-to-block distance.
        queryRadiusSq = queryRadius * queryRadius;
    }
}
