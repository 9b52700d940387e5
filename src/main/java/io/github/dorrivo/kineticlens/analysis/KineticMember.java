package io.github.dorrivo.kineticlens.analysis;

import net.minecraft.core.BlockPos;

// A single block's value in a network, either produced or consumed, plus its speed.
public record KineticMember(BlockPos pos, float value, float speed) {
}
