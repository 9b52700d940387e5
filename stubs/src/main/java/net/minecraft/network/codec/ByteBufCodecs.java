// Stand-in for Minecraft's ByteBufCodecs: the basic codecs the mod builds on.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buf, value) -> {
        int v = value;
        while ((v & ~0x7F) != 0) {
            buf.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
    }, buf -> {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    });

    private ByteBufCodecs() {}

    /** A registry value as its numeric id. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        // Ids come from the one shared Registry.of(key), not from the buffer's registry access as
        // in Minecraft.
        Registry<T> registry = Registry.of(key);
        return StreamCodec.of((buf, value) -> VAR_INT.encode(buf, registry.getId(value)), buf -> {
            int id = VAR_INT.decode(buf);
            T value = registry.byId(id);
            if (value == null) throw new IllegalStateException("Unknown id " + id + " in registry " + key.location());
            return value;
        });
    }

    /** A count, then the elements; more than {@code max} elements fail both ways. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int max) {
        return element -> StreamCodec.of((buf, list) -> {
            if (list.size() > max) throw new IllegalStateException(list.size() + " elements exceeded max size of: " + max);
            VAR_INT.encode(buf, list.size());
            for (V v : list) element.encode(buf, v);
        }, buf -> {
            int size = VAR_INT.decode(buf);
            if (size > max) throw new IllegalStateException(size + " elements exceeded max size of: " + max);
            List<V> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) list.add(element.decode(buf));
            return list;
        });
    }
}
