// Stand-in for a Sable sub-level: a box of block positions that rides a pose. The box's minimum
// corner is put at the pose's position, and the box is turned by yaw degrees about Y.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import net.minecraft.core.BlockPos;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class SubLevel implements ClientSubLevelAccess {
    private final BlockPos min;
    private final BlockPos max;
    private final Pose3d pose;

    public SubLevel(BlockPos min, BlockPos max, Vector3d position, double yawDegrees) {
        this.min = min;
        this.max = max;
        this.pose = new Pose3d(position, new Quaterniond().rotationY(Math.toRadians(yawDegrees)),
                new Vector3d(min.getX(), min.getY(), min.getZ()));
    }

    public boolean contains(BlockPos pos) {
        return pos.getX() >= min.getX() && pos.getX() <= max.getX() && pos.getY() >= min.getY()
                && pos.getY() <= max.getY() && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
    }

    @Override
    public Pose3dc logicalPose() {
        return pose;
    }

    @Override
    public Pose3dc renderPose(float partialTick) {
        return pose;
    }
}
