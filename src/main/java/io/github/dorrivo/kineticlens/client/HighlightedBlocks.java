package io.github.dorrivo.kineticlens.client;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Client-side set of block positions pointed out in the world, and how many ticks each highlight
 * has left before it fades out.
 *
 * <p>{@link #highlightGroup} and {@link #highlightSingle} both *replace* the current highlight set
 * rather than adding to it, so switching between the two never leaves stale blocks lit, and the
 * cap (see {@link HighlightConfig#maxHighlightedBlocks}) applies uniformly.
 *
 * <p>If there is no client level, nothing gets highlighted.
 */
public final class HighlightedBlocks {

	/**
	 * What kind of highlight this represents.
	 */
	public enum Kind {GROUP, INDIVIDUAL}

	/**
	 * Immutable, so tick() swaps in a new Entry instead of changing a count in place.
	 */
	private record Entry(int remainingTicks, Kind kind) {}

	// Insertion-ordered, so positions stay in the order they were supplied.
	private static final Map<BlockPos, Entry> entries = new LinkedHashMap<>();

	private HighlightedBlocks() {}

	public static void highlightGroup(Collection<BlockPos> positions) {
		replaceAll(positions, Kind.GROUP);
	}

	public static void highlightSingle(BlockPos pos) {
		replaceAll(List.of(pos), Kind.INDIVIDUAL);
	}

	/**
	 * Always clears first, so with no client level the set ends up empty rather than keeping the
	 * old highlights. A repeated position overwrites its own entry and does not use up the cap. A
	 * cap of 0 highlights nothing.
	 */
	private static void replaceAll(Collection<BlockPos> positions, Kind kind) {
		entries.clear();
		ClientLevel level = Minecraft.getInstance().level;
		if (level == null) return;
		// Keep at most the configured number of positions, in the source list's own order.
		//
		// Chunk-load guard: a position in a chunk that isn't loaded on this client would still
		// render as a floating highlight box purely from coordinate math even though nothing's
		// there to see. Skip those rather than drawing an unanchored outline.
		int max = HighlightConfig.maxHighlightedBlocks;
		for (BlockPos pos : positions) {
			if (entries.size() >= max) break;
			if (!level.hasChunkAt(pos)) continue;
			// The key is stored as an immutable copy, so a mutable position passed in and changed
			// later cannot shift an existing map key.
			entries.put(pos.immutable(), new Entry(HighlightConfig.durationTicks, kind));
		}
	}

	public static void clear() {
		entries.clear();
	}

	/**
	 * Decrements each highlight's remaining time and drops any that have expired.
	 */
	public static void tick() {
		Iterator<Map.Entry<BlockPos, Entry>> it = entries.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<BlockPos, Entry> mapEntry = it.next();
			int left = mapEntry.getValue().remainingTicks() - 1;
			// The first tick counts down too. A duration of 3 keeps the entry after ticks one and
			// two (2, then 1 left) and drops it on tick three. A duration of 1 or less is dropped
			// on the first tick.
			if (left <= 0) {
				it.remove();
			} else {
				// Replace the value in place rather than removing/re-adding: keeps each entry's
				// insertion-order position intact.
				mapEntry.setValue(new Entry(left, mapEntry.getValue().kind()));
			}
		}
	}

	/**
	 * Both the block positions currently highlighted and the kind each one was highlighted as.
	 *
	 * @return an unmodifiable snapshot; later changes to the highlight set don't affect previously
	 *     returned maps.
	 */
	public static Map<BlockPos, Kind> currentHighlights() {
		// Copied so a caller can iterate the result while tick() or replaceAll() changes the live
		// map. Order follows the live map.
		Map<BlockPos, Kind> snapshot = new LinkedHashMap<>();
		for (Map.Entry<BlockPos, Entry> e : entries.entrySet()) {
			snapshot.put(e.getKey(), e.getValue().kind());
		}
		return Collections.unmodifiableMap(snapshot);
	}
}
