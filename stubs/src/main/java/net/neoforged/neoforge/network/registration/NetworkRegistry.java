// Stand-in for NeoForge's payload registry and the connection between the client and the
// integrated server: a payload sent either way is encoded with the codec registered for its type
// and direction, decoded on the other side and handed to that side's handler.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.function.ObjIntConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private record Route(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {
    }

    private static final Map<CustomPacketPayload.Type<?>, Route> TO_SERVER = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Route> TO_CLIENT = new HashMap<>();

    /** The two ends of the connection. */
    public static Player clientPlayer;
    public static ServerPlayer serverPlayer;
    /** Told of every payload that crosses, with its encoded size in bytes. */
    public static ObjIntConsumer<CustomPacketPayload> onSend = (payload, bytes) -> {};

    private NetworkRegistry() {}

    static void register(boolean toServer, CustomPacketPayload.Type<?> type,
                         StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {
        (toServer ? TO_SERVER : TO_CLIENT).put(type, new Route(codec, handler));
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void send(T payload, boolean toServer) {
        Route route = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type());
        if (route == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent to the "
                    + (toServer ? "server" : "client"));
        }
        StreamCodec<RegistryFriendlyByteBuf, T> codec = (StreamCodec<RegistryFriendlyByteBuf, T>) route.codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, payload);
        onSend.accept(payload, buf.readableBytes());
        T received = codec.decode(buf);
        if (buf.isReadable()) throw new IllegalStateException(buf.readableBytes() + " bytes left unread in " + payload.type().id());
        Player player = toServer ? serverPlayer : clientPlayer;
        ((IPayloadHandler<T>) route.handler()).handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public void reply(CustomPacketPayload reply) {
                send(reply, !toServer);
            }
        });
    }
}
