// Stand-in for Blaze3D's VertexFormat: the names of a vertex's elements, and the draw modes.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record VertexFormat(List<String> elements) {
    public enum Mode {
        LINES
    }
}
