// Stand-in for Minecraft's Block: a block type, registered under its id in the block registry.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final ResourceLocation id;
    private final BlockState defaultState = new BlockState(this);

    protected Block(ResourceLocation id) {
        this.id = id;
        Registry.of(Registries.BLOCK).register(id, this);
    }

    /** The block registered under {@code id}, registered first if there is none yet. */
    public static synchronized Block byName(ResourceLocation id) {
        Block block = Registry.of(Registries.BLOCK).get(id);
        return block != null ? block : new Block(id);
    }

    public Component getName() {
        return Component.translatable("block." + id.namespace() + "." + id.path());
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
