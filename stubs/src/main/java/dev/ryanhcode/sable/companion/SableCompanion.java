// Stand-in for the Sable companion API: finds the sub-level holding a block and measures distances
// in world space. With no sub-level, every position is plain world space.
package dev.ryanhcode.sable.companion;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();

    /** Squared distance between two points, each first moved to world space if it lies on a sub-level. */
    public double distanceSquaredWithSubLevels(Level level, double ax, double ay, double az, double bx, double by, double bz) {
        return toWorld(level, new Vec3(ax, ay, az)).distanceToSqr(toWorld(level, new Vec3(bx, by, bz)));
    }

    public ClientSubLevelAccess getContainingClient(BlockPos pos) {
        Level level = Minecraft.getInstance().level;
        return level == null ? null : containing(level, pos);
    }

    private static Vec3 toWorld(Level level, Vec3 point) {
        SubLevel subLevel = containing(level, BlockPos.containing(point));
        return subLevel == null ? point : subLevel.logicalPose().transformPosition(point);
    }

    private static SubLevel containing(Level level, BlockPos pos) {
        for (SubLevel subLevel : level.subLevels) {
            if (subLevel.contains(pos)) return subLevel;
        }
        return null;
    }
}
