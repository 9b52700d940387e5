// Stand-in for the Sable companion's pose: a position, and a rotation about a rotation point.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class Pose3d implements Pose3dc {
    private final Vector3d position;
    private final Quaterniond orientation;
    private final Vector3d rotationPoint;

    public Pose3d(Vector3d position, Quaterniond orientation, Vector3d rotationPoint) {
        this.position = position;
        this.orientation = orientation;
        this.rotationPoint = rotationPoint;
    }

    @Override
    public Vec3 transformPosition(Vec3 p) {
        Vector3d v = orientation.transform(new Vector3d(p.x, p.y, p.z).sub(rotationPoint)).add(position);
        return new Vec3(v.x, v.y, v.z);
    }

    @Override
    public Vec3 transformNormal(Vec3 n) {
        Vector3d v = orientation.transform(new Vector3d(n.x, n.y, n.z));
        return new Vec3(v.x, v.y, v.z);
    }
}
