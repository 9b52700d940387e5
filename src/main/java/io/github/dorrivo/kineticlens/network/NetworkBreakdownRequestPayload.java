package io.github.dorrivo.kineticlens.network;

import io.github.dorrivo.kineticlens.KineticLens;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Sent by a client player to a server after right-clicking a stressometer in an empty hand, asking
 * for a detailed breakdown of the kinetic network containing {@link #pos()}. Carries no further
 * information - the server recomputes everything itself rather than trusting anything sent by the
 * client.
 */
public record NetworkBreakdownRequestPayload(BlockPos pos) implements CustomPacketPayload {

	/**
	 * This ID must match on client and server; renaming it breaks the pairing.
	 */
	public static final Type<NetworkBreakdownRequestPayload> TYPE = new Type<>(
		ResourceLocation.fromNamespaceAndPath(KineticLens.MODID, "network_breakdown_request")
	);

	/**
	 * The position is the only thing sent; handleRequest checks chunk loading and distance before
	 * using it.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, NetworkBreakdownRequestPayload> STREAM_CODEC = StreamCodec.composite(
		BlockPos.STREAM_CODEC, NetworkBreakdownRequestPayload::pos,
		NetworkBreakdownRequestPayload::new
	);

	@Override
	public Type<NetworkBreakdownRequestPayload> type() {
		return TYPE;
	}
}
