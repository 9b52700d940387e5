// Stand-in for Minecraft's Level: one world's blocks, block entities, unloaded chunks and sub-levels,
// shared by its server and client views.
package net.minecraft.world.level;

import dev.ryanhcode.sable.companion.SubLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    private static final BlockState AIR = Block.byName(ResourceLocation.parse("minecraft:air")).defaultBlockState();

    public final Map<BlockPos, BlockState> blocks;
    public final Map<BlockPos, BlockEntity> blockEntities;
    public final Set<Long> unloadedChunks;
    public final List<SubLevel> subLevels;
    private final boolean clientSide;

    /** A view of {@code sameWorld}'s contents, or of a new empty world when it is null. */
    protected Level(Level sameWorld, boolean clientSide) {
        this.clientSide = clientSide;
        blocks = sameWorld == null ? new HashMap<>() : sameWorld.blocks;
        blockEntities = sameWorld == null ? new HashMap<>() : sameWorld.blockEntities;
        unloadedChunks = sameWorld == null ? new HashSet<>() : sameWorld.unloadedChunks;
        subLevels = sameWorld == null ? new ArrayList<>() : sameWorld.subLevels;
    }

    public static long chunkKey(int blockX, int blockZ) {
        return ((long) (blockX >> 4) << 32) ^ ((blockZ >> 4) & 0xFFFFFFFFL);
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Unset positions read as air, even outside the build height, where Minecraft gives void air.
     */
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, AIR);
    }

    /**
     * Ignores the build height, which Minecraft's isLoaded also checks.
     */
    public boolean isLoaded(BlockPos pos) {
        return !unloadedChunks.contains(chunkKey(pos.getX(), pos.getZ()));
    }

    public boolean hasChunkAt(BlockPos pos) {
        return isLoaded(pos);
    }
}
