// Stand-in for Create's KineticBlockEntity: a block that turns at a speed within a network.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.kinetics.KineticNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends BlockEntity {
    private final KineticNetwork network;
    private final float speed;
    private final float generatedSpeed;

    public KineticBlockEntity(BlockPos pos, BlockState state, KineticNetwork network, float speed, float generatedSpeed) {
        super(pos, state);
        this.network = network;
        this.speed = speed;
        this.generatedSpeed = generatedSpeed;
    }

    public float getTheoreticalSpeed() {
        return speed;
    }

    /**
     * Any block here gives its constructor value, while Create's base class gives 0 and only
     * generating subclasses override it.
     */
    public float getGeneratedSpeed() {
        return generatedSpeed;
    }

    public boolean hasNetwork() {
        return network != null;
    }

    public KineticNetwork getOrCreateNetwork() {
        return network;
    }
}
