package io.github.dorrivo.kineticlens.network;

import dev.ryanhcode.sable.companion.SableCompanion;

import io.github.dorrivo.kineticlens.analysis.KineticNetworkAnalyzer;
import io.github.dorrivo.kineticlens.analysis.KineticNetworkReport;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the network breakdown's request/response payloads, handles the server side of the
 * round-trip (run analysis, build a response), and rate-limits requests per player.
 */
public final class KineticNetworkPayloads {

	// Minimum time between two requests from the same player.
	private static final long MIN_REQUEST_INTERVAL_MILLIS = 250;

	private static final ConcurrentHashMap<UUID, Long> lastRequestMillis = new ConcurrentHashMap<>();

	// Defaulted to a no-op rather than null, avoiding a null check on the delivery path.
	private static volatile Consumer<NetworkBreakdownResponsePayload> clientResponseHandler = payload -> {};

	private KineticNetworkPayloads() {}

	/**
	 * Installs the client-side handler for incoming responses, so this common class never
	 * references client-only code itself.
	 */
	public static void setClientResponseHandler(Consumer<NetworkBreakdownResponsePayload> handler) {
		// The field is volatile, so a handler installed on one thread is seen by whichever thread
		// delivers responses.
		clientResponseHandler = handler;
	}

	public static void register(RegisterPayloadHandlersEvent event) {
		// The protocol version string; both sides must register the same value, so change it
		// whenever a codec's wire layout changes.
		PayloadRegistrar registrar = event.registrar("1");
		registrar.playToServer(
			NetworkBreakdownRequestPayload.TYPE,
			NetworkBreakdownRequestPayload.STREAM_CODEC,
			KineticNetworkPayloads::handleRequest
		);
		registrar.playToClient(
			NetworkBreakdownResponsePayload.TYPE,
			NetworkBreakdownResponsePayload.STREAM_CODEC,
			KineticNetworkPayloads::handleResponse
		);
	}

	private static void handleRequest(NetworkBreakdownRequestPayload payload, IPayloadContext context) {
		if (!(context.player() instanceof ServerPlayer player)) return;

		// Rate-limit: drop requests that arrive too soon after the player's previous request,
		// rather than queueing them.
		long now = System.currentTimeMillis();
		// The timestamp is recorded even for a request that gets dropped. With requests at 0, 200
		// and 400 ms, only the first is served: 200 - 0 and 400 - 200 are both under 250. A
		// player's first request has no previous time and is always served.
		Long last = lastRequestMillis.put(player.getUUID(), now);
		// A dropped request gets no reply at all. Requests rejected below still get an empty
		// report.
		if (last != null && (now - last) < MIN_REQUEST_INTERVAL_MILLIS) return;

		BlockPos pos = payload.pos();
		ServerLevel level = player.serverLevel();

		// Two cheap guards before running the analysis:
		//   1. The queried position's chunk must be loaded.
		//   2. The player must be within the configured query radius.
		// A rejected request still gets a reply, carrying an empty report.
		boolean chunkLoaded = level.isLoaded(pos);
		// Measured from the player's position to the centre of the block (+0.5 on each axis). It
		// is compared squared, so a radius of 64 allows up to 4096.
		boolean inRange = SableCompanion.INSTANCE
				.distanceSquaredWithSubLevels(level, player.getX(), player.getY(), player.getZ(),
						pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5)
				<= NetworkConfig.queryRadiusSq;
		KineticNetworkReport report = chunkLoaded && inRange
				? KineticNetworkAnalyzer.collect(level, pos)
				: KineticNetworkReport.EMPTY;

		// The reply carries the queried position, so the client can tell which stressometer it
		// belongs to.
		context.reply(NetworkBreakdownResponsePayload.of(pos, report));
	}

	private static void handleResponse(NetworkBreakdownResponsePayload payload, IPayloadContext context) {
		// Delegates to the swappable consumer so no client-only API is referenced from common code.
		clientResponseHandler.accept(payload);
	}
}
