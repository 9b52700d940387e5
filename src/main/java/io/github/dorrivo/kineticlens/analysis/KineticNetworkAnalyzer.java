/*
 * Builds a KineticNetworkReport for the kinetic network that contains a given block. Each loaded
 * member goes, keyed by its block type, into one of three accumulators: generator, consumer or
 * passive. Those accumulators then become group records sorted for display. The accumulators keep
 * full counts, sums and speed extremes, but they store only up to
 * NetworkConfig.maxPositionsPerGroup members, so large groups carry a partial position sample.
 * Capacity and stress totals come from the network's own calculations, and the gap between total
 * stress and the summed per-member stress is reported separately.
 */
package io.github.dorrivo.kineticlens.analysis;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import io.github.dorrivo.kineticlens.network.NetworkConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class KineticNetworkAnalyzer {

    public static final int MAX_POSITIONS_PER_GROUP = 64;

    // Every loaded member lands in exactly one of three buckets (generators = in KineticNetwork.sources; consumers = stress > 0; passive = stress <= 0).
    private KineticNetworkAnalyzer() {
    }

    // Server-side only; returns EMPTY on the client or when the block at pos isn't part of a kinetic network.
    public static KineticNetworkReport collect(Level level, BlockPos pos) {
        if (level == null || level.isClientSide()) {
            return KineticNetworkReport.EMPTY;
        }
        BlockEntity be = level.getBlockEntity(pos);
        if (!(be instanceof KineticBlockEntity kbe) || !kbe.hasNetwork()) {
            return KineticNetworkReport.EMPTY;
        }

        KineticNetwork network = kbe.getOrCreateNetwork();
        float networkCapacity = network.calculateCapacity();
        float networkStress = network.calculateStress();
        int networkSize = network.getSize();

        // These three maps are consumed only within this method; the returned record holds plain Lists.
        Map<Block, Accumulator> generatorAcc = new LinkedHashMap<>();
        // LinkedHashMap keeps block types in first-seen order, and the later stable sorts fall
        // back on that order when totals tie.
        Map<Block, Accumulator> consumerAcc = new LinkedHashMap<>();
        Map<Block, Accumulator> passiveAcc = new LinkedHashMap<>();
        float listedStress = 0; // stress of every loaded member, so unaccountedStress can surface the gap

        for (KineticBlockEntity member : network.members.keySet()) {
            float stress = network.getActualStressOf(member);
            // Every member's stress is summed here, including sources, before the member is
            // bucketed.
            listedStress += stress;

            Block type = member.getBlockState().getBlock();
            BlockPos memberPos = member.getBlockPos();

            // Source membership is tested first, so a source that also carries stress still lands
            // among the generators and never among the consumers.
            if (network.sources.containsKey(member)) {
                float capacity = network.getActualCapacityOf(member);
                float speed = Math.abs(member.getGeneratedSpeed());
                generatorAcc.computeIfAbsent(type, t -> new Accumulator()).add(memberPos, capacity, speed);
            } else if (stress > 0) {
                float speed = Math.abs(member.getTheoreticalSpeed());
                consumerAcc.computeIfAbsent(type, t -> new Accumulator()).add(memberPos, stress, speed);
            } else {
                // Theoretical, not generated, speed: non-source members don't generate any.
                float speed = Math.abs(member.getTheoreticalSpeed());
                // Passive members record 0 rather than their stress, so a negative stress never
                // reaches a group total.
                passiveAcc.computeIfAbsent(type, t -> new Accumulator()).add(memberPos, 0f, speed);
            }
        }

        List<KineticGeneratorGroup> generatorGroups = new ArrayList<>();
        for (Map.Entry<Block, Accumulator> entry : generatorAcc.entrySet()) {
            Accumulator acc = entry.getValue();
            generatorGroups.add(new KineticGeneratorGroup(entry.getKey(), acc.count, acc.totalValue, acc.speedStats(), acc.sortedMembers()));
        }
        // Sorted largest capacity first; for example, totals of 256 and 1024 come out as 1024,
        // then 256.
        generatorGroups.sort(Comparator.comparingDouble((KineticGeneratorGroup g) -> g.totalCapacity()).reversed());

        List<KineticGroup> consumerGroups = new ArrayList<>();
        for (Map.Entry<Block, Accumulator> entry : consumerAcc.entrySet()) {
            Accumulator acc = entry.getValue();
            consumerGroups.add(new KineticGroup(entry.getKey(), acc.count, acc.totalValue, acc.speedStats(), acc.sortedMembers()));
        }
        consumerGroups.sort(Comparator.comparingDouble((KineticGroup g) -> g.totalStress()).reversed());

        List<KineticGroup> passiveGroups = new ArrayList<>();
        for (Map.Entry<Block, Accumulator> entry : passiveAcc.entrySet()) {
            Accumulator acc = entry.getValue();
            passiveGroups.add(new KineticGroup(entry.getKey(), acc.count, acc.totalValue, acc.speedStats(), acc.sortedMembers()));
        }
        // Passive totals are all zero, so these groups are ordered by how many blocks they hold
        // instead.
        passiveGroups.sort(Comparator.comparingInt(KineticGroup::count).reversed());

        // For example, a network stress of 512 with 448 summed from members gives 64. If the
        // members sum to more than the network total, the result is clamped to 0.
        float unaccountedStress = Math.max(0f, networkStress - listedStress);

        // The assert is only checked with assertions enabled. It holds because each loop pass adds
        // to exactly one accumulator.
        assert generatorGroups.stream().mapToInt(KineticGeneratorGroup::count).sum()
                + consumerGroups.stream().mapToInt(KineticGroup::count).sum()
                + passiveGroups.stream().mapToInt(KineticGroup::count).sum()
                == network.members.size()
                : "generator + consumer + passive counts don't add up to the network's loaded member count";

        // List.copyOf hands out unmodifiable lists, so the report cannot be altered through its
        // sections.
        return new KineticNetworkReport(
                List.copyOf(generatorGroups),
                List.copyOf(consumerGroups),
                List.copyOf(passiveGroups),
                networkCapacity,
                networkStress,
                networkSize,
                unaccountedStress
        );
    }

    private static final class Accumulator {
        private int count;
        private float totalValue;
        private float speedSum;
        /**
         * The infinities are replaced by the first add. An accumulator is only created through
         * computeIfAbsent immediately followed by add, so they never reach a SpeedStats.
         */
        private float speedMin = Float.POSITIVE_INFINITY;
        private float speedMax = Float.NEGATIVE_INFINITY;
        private final List<KineticMember> members = new ArrayList<>();

        void add(BlockPos pos, float value, float speed) {
            count++;
            totalValue += value;
            speedSum += speed;
            speedMin = Math.min(speedMin, speed);
            speedMax = Math.max(speedMax, speed);
            // Past the cap, count, the value total and the speed figures still grow; only the
            // stored sample stops, which is what isTruncated detects.
            if (members.size() < NetworkConfig.maxPositionsPerGroup) {
                members.add(new KineticMember(pos, value, speed));
            }
        }

        SpeedStats speedStats() {
            // For example, speeds 32, 64 and 64 give an average of about 53.3, a min of 32 and a
            // max of 64. The count guard only matters for an accumulator that was never added to.
            return new SpeedStats(count > 0 ? speedSum / count : 0f, speedMin, speedMax);
        }

        // Sorted on output, largest value first, since members are added in arbitrary order.
        List<KineticMember> sortedMembers() {
            List<KineticMember> sorted = new ArrayList<>(members);
            // List.sort is stable, so members with equal values keep their insertion order.
            sorted.sort(Comparator.comparingDouble((KineticMember m) -> m.value()).reversed());
            return List.copyOf(sorted);
        }
    }
}
