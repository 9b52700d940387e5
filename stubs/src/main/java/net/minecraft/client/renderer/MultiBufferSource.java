// Stand-in for Minecraft's MultiBufferSource: collects vertices per render type and hands each
// batch to onFlush when it is ended.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** One vertex: position, colour and normal. */
    final class Vertex {
        public float x, y, z, r, g, b, a, nx, ny, nz;
    }

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> batches = new LinkedHashMap<>();
        public BiConsumer<RenderType, List<Vertex>> onFlush = (type, vertices) -> {};

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Every type keeps its own open batch, and asking for another type never ends the
            // current one, unlike Minecraft's shared buffer.
            List<Vertex> vertices = batches.computeIfAbsent(type, t -> new ArrayList<>());
            return new VertexConsumer() {
                private Vertex current() {
                    return vertices.get(vertices.size() - 1);
                }

                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    Vertex v = new Vertex();
                    v.x = x;
                    v.y = y;
                    v.z = z;
                    vertices.add(v);
                    return this;
                }

                @Override
                public VertexConsumer setColor(float r, float g, float b, float a) {
                    Vertex v = current();
                    v.r = r;
                    v.g = g;
                    v.b = b;
                    v.a = a;
                    return this;
                }

                @Override
                public VertexConsumer setNormal(float x, float y, float z) {
                    Vertex v = current();
                    v.nx = x;
                    v.ny = y;
                    v.nz = z;
                    return this;
                }
            };
        }

        /**
         * Hands the batch's vertices to onFlush instead of drawing them as Minecraft does; a type
         * with no open batch or no vertices does nothing.
         */
        public void endBatch(RenderType type) {
            List<Vertex> vertices = batches.remove(type);
            if (vertices != null && !vertices.isEmpty()) onFlush.accept(type, vertices);
        }
    }
}
