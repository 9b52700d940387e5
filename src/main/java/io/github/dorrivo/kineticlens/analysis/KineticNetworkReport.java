package io.github.dorrivo.kineticlens.analysis;

import java.util.List;

// "EMPTY" (all sections empty, zero totals) signals "not a live network / not server-side".
public record KineticNetworkReport(
        List<KineticGeneratorGroup> generatorGroups,
        List<KineticGroup> consumerGroups,
        List<KineticGroup> passiveGroups,
        float networkCapacity,
        float networkStress,
        int networkSize,
        float unaccountedStress
) {
    public static final KineticNetworkReport EMPTY = new KineticNetworkReport(
            List.of(), List.of(), List.of(), 0, 0, 0, 0
    );

    public boolean isEmpty() {
        // This is an identity check, so only the EMPTY constant counts. A live report with no
        // groups and zero totals is not empty.
        return this == EMPTY;
    }
}
