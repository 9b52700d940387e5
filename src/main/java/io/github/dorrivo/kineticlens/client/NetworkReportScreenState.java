package io.github.dorrivo.kineticlens.client;

import io.github.dorrivo.kineticlens.KineticLens;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * Client-side expansion state for the network report screen - which group rows are expanded, and
 * how far the list is scrolled - kept per stressometer instead of in the screen itself so closing
 * and reopening the screen restores the view the player left.
 *
 * <p>Keyed by stressometer position. Cleared entirely on logout (via
 * {@link ClientPlayerNetworkEvent.LoggingOut}).
 */
@EventBusSubscriber(modid = KineticLens.MODID, value = Dist.CLIENT)
public final class NetworkReportScreenState {

	private static final Map<BlockPos, State> STATES = new HashMap<>();

	private NetworkReportScreenState() {}

	/**
	 * The state for {@code stressometerPos}'s report UI, created empty on first access.
	 */
	public static State get(BlockPos stressometerPos) {
		// The key is copied as immutable so a mutable position cannot move the key later. Every
		// call for the same position returns the same State, and callers change that object in
		// place.
		return STATES.computeIfAbsent(stressometerPos.immutable(), ignored -> new State());
	}

	@SubscribeEvent
	public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
		// Positions from one server would otherwise pick up state for an unrelated stressometer at
		// the same coordinates on the next server.
		STATES.clear();
	}

	/**
	 * Expansion/scroll state for one stressometer's report UI.
	 */
	public static final class State {
		/**
		 * Nothing here limits this value; a newer report may have fewer rows than when it was
		 * saved.
		 */
		public int scrollOffset;
		public boolean passiveExpanded;
		/**
		 * Expansion is keyed by block type, not row index, so it still applies when a new report
		 * reorders or resizes the rows.
		 */
		public final Set<Block> expandedGenerators = new HashSet<>();
		public final Set<Block> expandedConsumers = new HashSet<>();
	}
}
