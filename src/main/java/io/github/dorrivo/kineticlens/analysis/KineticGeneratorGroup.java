/*
 * Holds one block type's stress sources. count covers every loaded source of that type, while
 * members is only the capped, capacity-sorted sample, so isTruncated is true when the sample is
 * shorter than count.
 */
package io.github.dorrivo.kineticlens.analysis;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

// Every stress source on a network, grouped by block type.
public record KineticGeneratorGroup(
        Block blockType,
        int count,
        float totalCapacity,
        SpeedStats speed,
        List<KineticMember> members
) {
    public List<BlockPos> positions() {
        return members.stream().map(KineticMember::pos).toList();
    }

    public boolean isTruncated() {
        return members.size() < count;
    }
}
