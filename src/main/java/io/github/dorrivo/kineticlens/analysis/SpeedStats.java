package io.github.dorrivo.kineticlens.analysis;

import net.minecraft.util.Mth;

// Average, minimum and maximum speed of a group.
public record SpeedStats(float average, float min, float max) {
    public boolean isUniform() {
        // Mth.equal tolerates float rounding, so min and max that differ only by rounding still
        // count as uniform.
        return Mth.equal(min, max);
    }
}
