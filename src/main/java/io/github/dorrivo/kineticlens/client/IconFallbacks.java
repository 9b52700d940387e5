package io.github.dorrivo.kineticlens.client;

import com.simibubi.create.AllBlocks;

import java.util.Map;

import net.minecraft.world.level.block.Block;

/**
 * Maps block types to another block whose item is used as a visual stand-in for their row icon.
 * Only the icon changes - the block's actual identity is still the original block, so this is
 * purely a rendering concern.
 *
 * <p>A block with no fallback entry here just uses itself as its own icon source.
 */
public final class IconFallbacks {
	/**
	 * The powered shaft is shown with the steam engine's icon.
	 */
	private static final Map<Block, Block> ICON_SOURCE = Map.of(
		AllBlocks.POWERED_SHAFT.get(), AllBlocks.STEAM_ENGINE.get()
	);

	/**
	 * Only static lookups; no instances.
	 */
	private IconFallbacks() {}
	
	/**
	 * @return the block whose registered item should supply {@code block}'s rendered icon - itself
	 *         unless a fallback is defined (see {@link #ICON_SOURCE})
	 */
	public static Block iconSourceFor(Block block) {
		// A block with no fallback is returned unchanged. Looking up null throws, because maps
		// from Map.of reject null queries.
		return ICON_SOURCE.getOrDefault(block, block);
	}
}
