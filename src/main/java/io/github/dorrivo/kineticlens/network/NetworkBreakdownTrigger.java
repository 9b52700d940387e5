package io.github.dorrivo.kineticlens.network;

import com.simibubi.create.AllBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.neoforged.fml.LogicalSide;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Right-click (empty hand, not sneaking) on a stressometer to get a detailed breakdown of its whole
 * network. Cancels the original interaction on both sides, and on the client sends the request
 * that {@link KineticNetworkPayloads} answers on the server.
 */
public final class NetworkBreakdownTrigger {

	private NetworkBreakdownTrigger() {}

	/**
	 * The event fires on both logical sides. Both sides pass the same checks and cancel, so
	 * neither one runs the stressometer's own interaction.
	 */
	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		// Only act on the main hand, so one click produces one request.
		if (event.getHand() != InteractionHand.MAIN_HAND) return;

		// Empty hand only (holding an item + right-clicking a stressometer should do whatever the
		// stressometer itself does with that item, not this).
		if (!event.getItemStack().isEmpty()) return;

		// Sneaking + right-clicking is left to the normal interaction.
		if (event.getEntity().isShiftKeyDown()) return;

		Level level = event.getLevel();
		BlockPos pos = event.getPos();
		// The check is on the block state at the clicked position, so other blocks keep their
		// normal right-click.
		if (!AllBlocks.STRESSOMETER.has(level.getBlockState(pos))) return;

		event.setCanceled(true);
		// The server copy only cancels; the server's work starts when it receives the request
		// payload.
		if (event.getSide() == LogicalSide.CLIENT) {
			// Only the client sends the request.
			PacketDistributor.sendToServer(new NetworkBreakdownRequestPayload(pos));
		}
	}
}
