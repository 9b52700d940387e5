package io.github.dorrivo.kineticlens.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import io.github.dorrivo.kineticlens.KineticLens;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderType;

/**
 * The line render type for highlight outlines: position, colour and normal in lines mode,
 * translucent and without culling. Depth testing is left to HighlightRenderEvents, around the flush.
 */
public final class HighlightRenderType extends RenderType {

    private static RenderType highlightLines;

    // Never constructed; extending RenderType only gives access to its protected state shards.
    private HighlightRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /**
     * Created at first use and kept, so HighlightConfig.lineWidth is read once; a changed width
     * needs a client restart.
     */
    public static RenderType get() {
        if (highlightLines == null) {
            highlightLines = create(KineticLens.MODID + "_highlight_lines", DefaultVertexFormat.POSITION_COLOR_NORMAL,
                    VertexFormat.Mode.LINES, 256, false, false,
                    CompositeState.builder()
                            .setShaderState(RENDERTYPE_LINES_SHADER)
                            .setLineState(new LineStateShard(OptionalDouble.of(HighlightConfig.lineWidth)))
                            .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                            .setCullState(NO_CULL)
                            .createCompositeState(false));
        }
        return highlightLines;
    }
}
