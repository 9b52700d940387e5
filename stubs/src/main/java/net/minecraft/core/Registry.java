// Stand-in for Minecraft's registries: gives every registered value a numeric id, both ways.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new HashMap<>();

    private final List<T> byId = new ArrayList<>();
    private final Map<T, Integer> ids = new HashMap<>();
    private final Map<ResourceLocation, T> byName = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> of(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.computeIfAbsent(key, k -> new Registry<>());
    }

    /**
     * A repeated name or value is not refused, unlike in Minecraft: the new entry gets the next id
     * and takes the name.
     */
    public synchronized void register(ResourceLocation name, T value) {
        ids.put(value, byId.size());
        byId.add(value);
        byName.put(name, value);
    }

    public synchronized T get(ResourceLocation name) {
        return byName.get(name);
    }

    public synchronized int getId(T value) {
        return ids.getOrDefault(value, -1);
    }

    public synchronized T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id) : null;
    }
}
