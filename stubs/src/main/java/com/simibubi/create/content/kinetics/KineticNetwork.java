// Stand-in for Create's KineticNetwork: the loaded members with their stress impact per rpm, the
// loaded sources with their capacity per rpm, and what members in unloaded chunks add.
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public class KineticNetwork {
    public final Map<KineticBlockEntity, Float> members = new LinkedHashMap<>();
    public final Map<KineticBlockEntity, Float> sources = new LinkedHashMap<>();
    public float unloadedStress;
    public float unloadedCapacity;
    public int unloadedMembers;

    public float getActualStressOf(KineticBlockEntity be) {
        return members.getOrDefault(be, 0f) * Math.abs(be.getTheoreticalSpeed());
    }

    public float getActualCapacityOf(KineticBlockEntity be) {
        return sources.getOrDefault(be, 0f) * Math.abs(be.getGeneratedSpeed());
    }

    public float calculateStress() {
        float stress = unloadedStress;
        for (KineticBlockEntity be : members.keySet()) stress += getActualStressOf(be);
        return stress;
    }

    public float calculateCapacity() {
        float capacity = unloadedCapacity;
        for (KineticBlockEntity be : sources.keySet()) capacity += getActualCapacityOf(be);
        return capacity;
    }

    public int getSize() {
        return unloadedMembers + members.size();
    }
}
