/*
 * Carries the server's analysis of one kinetic network back to the client and defines its wire
 * format. Stream codecs are built from the bottom up: members and speed stats first, then
 * generator and consumer groups, then the whole payload, with the scalar totals travelling as one
 * Totals record. The server builds instances through of, which trims each group list to MAX_GROUPS
 * so the list codecs' size limit holds when encoding.
 */
package io.github.dorrivo.kineticlens.network;

import io.github.dorrivo.kineticlens.KineticLens;
import io.github.dorrivo.kineticlens.analysis.KineticGeneratorGroup;
import io.github.dorrivo.kineticlens.analysis.KineticGroup;
import io.github.dorrivo.kineticlens.analysis.KineticMember;
import io.github.dorrivo.kineticlens.analysis.KineticNetworkAnalyzer;
import io.github.dorrivo.kineticlens.analysis.KineticNetworkReport;
import io.github.dorrivo.kineticlens.analysis.SpeedStats;
import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Whole-network analysis result - this mirrors {@link KineticNetworkReport} plus the queried
 * stressometer position.
 *
 * <p>Responses are size-capped before encoding rather than left unbounded - a pathologically large
 * network shouldn't be able to send an arbitrarily huge packet. Groups beyond the cap are simply
 * dropped.
 */
public record NetworkBreakdownResponsePayload(
    BlockPos queriedPos,
    List<KineticGeneratorGroup> generatorGroups,
    List<KineticGroup> consumerGroups,
    List<KineticGroup> passiveGroups,
    float networkCapacity,
    float networkStress,
    int networkSize,
    float unaccountedStress
) implements CustomPacketPayload {

	/** Each list above is capped at this many groups before encoding - see class javadoc. */
	public static final int MAX_GROUPS = 32;
	
	/**
	 * Identifies this payload type on the channel, and both sides register it under this same id.
	 */
	public static final CustomPacketPayload.Type<NetworkBreakdownResponsePayload> TYPE = new CustomPacketPayload.Type<>(
		ResourceLocation.fromNamespaceAndPath(KineticLens.MODID, "network_breakdown_response")
	);

	/**
	 * The order of fields in composite is the wire order (position, value, speed), so reordering
	 * them changes the protocol for both encoder and decoder.
	 */
	private static final StreamCodec<ByteBuf, KineticMember> MEMBER_STREAM_CODEC = StreamCodec.composite(
		BlockPos.STREAM_CODEC, KineticMember::pos,
		ByteBufCodecs.FLOAT, KineticMember::value,
		ByteBufCodecs.FLOAT, KineticMember::speed,
		KineticMember::new
	);
	/**
	 * A member list longer than KineticNetworkAnalyzer.MAX_POSITIONS_PER_GROUP fails the size
	 * check of ByteBufCodecs.list, both when writing and when reading.
	 */
	private static final StreamCodec<ByteBuf, List<KineticMember>> MEMBERS_STREAM_CODEC = MEMBER_STREAM_CODEC
        .apply(ByteBufCodecs.list(KineticNetworkAnalyzer.MAX_POSITIONS_PER_GROUP));
	private static final StreamCodec<ByteBuf, SpeedStats> SPEED_STATS_STREAM_CODEC = StreamCodec.composite(
		ByteBufCodecs.FLOAT, SpeedStats::average,
		ByteBufCodecs.FLOAT, SpeedStats::min,
		ByteBufCodecs.FLOAT, SpeedStats::max,
		SpeedStats::new
	);

	/**
	 * Block types are written as registry ids, which is why this codec is typed on
	 * RegistryFriendlyByteBuf rather than a plain ByteBuf; counts use VAR_INT, so small counts
	 * take fewer bytes.
	 */
	private static final StreamCodec<RegistryFriendlyByteBuf, KineticGeneratorGroup> GENERATOR_GROUP_STREAM_CODEC = StreamCodec.composite(
		ByteBufCodecs.registry(Registries.BLOCK), KineticGeneratorGroup::blockType,
		ByteBufCodecs.VAR_INT, KineticGeneratorGroup::count,
		ByteBufCodecs.FLOAT, KineticGeneratorGroup::totalCapacity,
		SPEED_STATS_STREAM_CODEC, KineticGeneratorGroup::speed,
		MEMBERS_STREAM_CODEC, KineticGeneratorGroup::members,
		KineticGeneratorGroup::new
	);

	/**
	 * Same layout as the generator codec but with totalStress in place of totalCapacity; the
	 * consumer and passive lists both use this codec.
	 */
	private static final StreamCodec<RegistryFriendlyByteBuf, KineticGroup> GROUP_STREAM_CODEC = StreamCodec.composite(
		ByteBufCodecs.registry(Registries.BLOCK), KineticGroup::blockType,
		ByteBufCodecs.VAR_INT, KineticGroup::count,
		ByteBufCodecs.FLOAT, KineticGroup::totalStress,
		SPEED_STATS_STREAM_CODEC, KineticGroup::speed,
		MEMBERS_STREAM_CODEC, KineticGroup::members,
		KineticGroup::new
	);

	/**
	 * Scalar totals bundled into one object so the top-level {@link #STREAM_CODEC} stays within
	 * {@code StreamCodec.composite}'s number of components.
	 */
	private record Totals(
		BlockPos queriedPos,
		float networkCapacity,
		float networkStress,
		int networkSize,
		float unaccountedStress
	) {}

	/**
	 * Written in a fixed order: position, three floats of four bytes each around a VAR_INT size.
	 */
	private static final StreamCodec<RegistryFriendlyByteBuf, Totals> TOTALS_STREAM_CODEC = StreamCodec.composite(
		BlockPos.STREAM_CODEC, Totals::queriedPos,
		ByteBufCodecs.FLOAT, Totals::networkCapacity,
		ByteBufCodecs.FLOAT, Totals::networkStress,
		ByteBufCodecs.VAR_INT, Totals::networkSize,
		ByteBufCodecs.FLOAT, Totals::unaccountedStress,
		Totals::new
	);

	/**
	 * The three group lists are encoded first (generators, consumers, passive), then the totals;
	 * on decode the lambda rebuilds the record by moving queriedPos out of Totals back to the
	 * front.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, NetworkBreakdownResponsePayload> STREAM_CODEC = StreamCodec.composite(
		GENERATOR_GROUP_STREAM_CODEC.apply(ByteBufCodecs.list(MAX_GROUPS)), NetworkBreakdownResponsePayload::generatorGroups,
		GROUP_STREAM_CODEC.apply(ByteBufCodecs.list(MAX_GROUPS)), NetworkBreakdownResponsePayload::consumerGroups,
		GROUP_STREAM_CODEC.apply(ByteBufCodecs.list(MAX_GROUPS)), NetworkBreakdownResponsePayload::passiveGroups,
		TOTALS_STREAM_CODEC,
		payload -> new Totals(
			payload.queriedPos, payload.networkCapacity, payload.networkStress,
			payload.networkSize, payload.unaccountedStress
		),
		(generatorGroups, consumerGroups, passiveGroups, totals) -> new NetworkBreakdownResponsePayload(
			totals.queriedPos, generatorGroups, consumerGroups, passiveGroups,
			totals.networkCapacity, totals.networkStress, totals.networkSize, totals.unaccountedStress
		)
	);

	/**
	 * Builds a response from a full analysis result, capping each group list at {@link #MAX_GROUPS}.
	 */
	public static NetworkBreakdownResponsePayload of(BlockPos queriedPos, KineticNetworkReport report) {
		// Scalar totals are copied straight from the report; only the three group lists pass
		// through cap.
		return new NetworkBreakdownResponsePayload(
			queriedPos,
			cap(report.generatorGroups()),
			cap(report.consumerGroups()),
			cap(report.passiveGroups()),
			report.networkCapacity(),
			report.networkStress(),
			report.networkSize(),
			report.unaccountedStress()
		);
	}

	/**
	 * Returns the list unchanged when it has MAX_GROUPS or fewer entries. A 40-group list yields
	 * an immutable copy of its first 32 groups, and groups 33 to 40 never reach the client.
	 */
	private static <T> List<T> cap(List<T> list) {
		return list.size() > MAX_GROUPS ? List.copyOf(list.subList(0, MAX_GROUPS)) : list;
	}

	@Override
	public CustomPacketPayload.Type<NetworkBreakdownResponsePayload> type() {
		return TYPE;
	}
}
