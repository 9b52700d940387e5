// Stand-in for the Sable companion's read-only pose: maps sub-level coordinates to world space.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

public interface Pose3dc {
    Vec3 transformPosition(Vec3 position);

    Vec3 transformNormal(Vec3 normal);
}
