// Stand-in for NeoForge's PacketDistributor.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    /**
     * Encodes, decodes and handles each payload at once on the calling thread, unlike NeoForge's
     * queued network send.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.send(payload, true);
        for (CustomPacketPayload more : payloads) NetworkRegistry.send(more, true);
    }
}
