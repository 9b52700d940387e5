// Stand-in for Minecraft's RenderType and its render state shards: records the mode and state a type
// is created with, so that a draw can tell its line width.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

public class RenderType {
    protected static final ShaderStateShard RENDERTYPE_LINES_SHADER = new ShaderStateShard("rendertype_lines");
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency");
    protected static final CullStateShard NO_CULL = new CullStateShard(false);

    private final String name;
    private final VertexFormat.Mode mode;
    private CompositeState state;

    /**
     * Keeps only the name and mode; the format, buffer size, flags and setup and clear actions are
     * ignored, whereas Minecraft's RenderType uses them to set up and draw.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.mode = mode;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        RenderType type = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
        type.state = state;
        return type;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    /** The GL line width while this type draws; 1 where its state sets none. */
    public double lineWidth() {
        return state != null && state.line != null ? state.line.width.orElse(1) : 1;
    }

    @Override
    public String toString() {
        return name;
    }

    public record ShaderStateShard(String shader) {
    }

    public record TransparencyStateShard(String name) {
    }

    public record CullStateShard(boolean enabled) {
    }

    public record LineStateShard(OptionalDouble width) {
    }

    public static final class CompositeState {
        private ShaderStateShard shader;
        private LineStateShard line;
        private TransparencyStateShard transparency;
        private CullStateShard cull;

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private final CompositeState state = new CompositeState();

            public Builder setShaderState(ShaderStateShard shader) {
                state.shader = shader;
                return this;
            }

            public Builder setLineState(LineStateShard line) {
                state.line = line;
                return this;
            }

            public Builder setTransparencyState(TransparencyStateShard transparency) {
                state.transparency = transparency;
                return this;
            }

            public Builder setCullState(CullStateShard cull) {
                state.cull = cull;
                return this;
            }

            /**
             * Ignores outline and returns the builder's own state object, so later setter calls
             * still change it; Minecraft builds a new state.
             */
            public CompositeState createCompositeState(boolean outline) {
                return state;
            }
        }
    }
}
