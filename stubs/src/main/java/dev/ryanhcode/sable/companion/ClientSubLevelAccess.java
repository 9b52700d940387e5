// Stand-in for the Sable companion's view of a sub-level on the client.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3dc;

public interface ClientSubLevelAccess {
    Pose3dc logicalPose();

    Pose3dc renderPose(float partialTick);
}
