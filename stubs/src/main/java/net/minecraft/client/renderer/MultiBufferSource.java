// Stand-in for Minecraft's MultiBufferSource, with a BufferSource that records every vertex by RenderType.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Vector3f;
import org.joml.Vector4f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Keeps, per RenderType in the order first requested, the vertices written to it. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> buffers = new LinkedHashMap<>();

        public BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Each call gets a fresh recorder that appends to the same list for that type; unlike
            // Minecraft's BufferSource, nothing is ever drawn and there is no endBatch.
            return new Recorder(buffers.computeIfAbsent(type, t -> new ArrayList<>()));
        }

        /** Every RenderType requested, in order of first request, even those with no vertex. */
        public List<RenderType> renderTypes() {
            return List.copyOf(buffers.keySet());
        }

        /** The vertices written to {@code type}, in order; empty if it was never requested. */
        public List<Vertex> vertices(RenderType type) {
            List<Vertex> list = buffers.get(type);
            return list == null ? List.of() : Collections.unmodifiableList(list);
        }

        /** A vertex as written: position and normal already through the pose. */
        public record Vertex(float x, float y, float z, float u, float v, int r, int g, int b, int a,
                             int light, int overlay, float nx, float ny, float nz) {
        }

        private static final class Recorder implements VertexConsumer {
            private final List<Vertex> out;
            private boolean started;

            Recorder(List<Vertex> out) {
                this.out = out;
            }

            private Vertex current() {
                if (!started) throw new IllegalStateException("No vertex started");
                return out.get(out.size() - 1);
            }

            private VertexConsumer replace(Vertex v) {
                out.set(out.size() - 1, v);
                return this;
            }

            @Override
            public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                Vector4f p = pose.pose().transform(new Vector4f(x, y, z, 1f));
                out.add(new Vertex(p.x, p.y, p.z, 0f, 0f, 0, 0, 0, 0, 0, 0, 0f, 0f, 0f));
                started = true;
                return this;
            }

            @Override
            public VertexConsumer setColor(int r, int g, int b, int a) {
                Vertex c = current();
                return replace(new Vertex(c.x, c.y, c.z, c.u, c.v, r, g, b, a, c.light, c.overlay, c.nx, c.ny, c.nz));
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                Vertex c = current();
                return replace(new Vertex(c.x, c.y, c.z, u, v, c.r, c.g, c.b, c.a, c.light, c.overlay, c.nx, c.ny, c.nz));
            }

            @Override
            public VertexConsumer setOverlay(int overlay) {
                Vertex c = current();
                return replace(new Vertex(c.x, c.y, c.z, c.u, c.v, c.r, c.g, c.b, c.a, c.light, overlay, c.nx, c.ny, c.nz));
            }

            @Override
            public VertexConsumer setLight(int light) {
                Vertex c = current();
                return replace(new Vertex(c.x, c.y, c.z, c.u, c.v, c.r, c.g, c.b, c.a, light, c.overlay, c.nx, c.ny, c.nz));
            }

            @Override
            public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
                Vertex c = current();
                Vector3f n = pose.normal().transform(new Vector3f(x, y, z));
                if (n.lengthSquared() > 0f) n.normalize();
                return replace(new Vertex(c.x, c.y, c.z, c.u, c.v, c.r, c.g, c.b, c.a, c.light, c.overlay, n.x, n.y, n.z));
            }
        }
    }
}
