// Stand-in for Create's AllBlocks: the Create blocks the mod looks for.
package com.simibubi.create;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class AllBlocks {
    public static final BlockEntry STRESSOMETER = new BlockEntry("stressometer");
    public static final BlockEntry POWERED_SHAFT = new BlockEntry("powered_shaft");
    public static final BlockEntry STEAM_ENGINE = new BlockEntry("steam_engine");

    public static final class BlockEntry {
        private final Block block;

        private BlockEntry(String path) {
            block = Block.byName(ResourceLocation.fromNamespaceAndPath("create", path));
        }

        public Block get() {
            return block;
        }

        public boolean has(BlockState state) {
            return state.getBlock() == block;
        }
    }
}
