package io.github.dorrivo.kineticlens.analysis;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

// Same bookkeeping as KineticGeneratorGroup, carrying totalStress instead of totalCapacity, for the consumer and passive sections.
public record KineticGroup(
        Block blockType,
        int count,
        float totalStress,
        SpeedStats speed,
        List<KineticMember> members
) {
    /**
     * Covers only the kept members, so it can return fewer positions than count.
     */
    public List<BlockPos> positions() {
        return members.stream().map(KineticMember::pos).toList();
    }

    /**
     * Members stop growing at the configured cap while count covers every block, so a shorter list
     * means the group was truncated.
     */
    public boolean isTruncated() {
        return members.size() < count;
    }
}
