package io.github.dorrivo.kineticlens.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import io.github.dorrivo.kineticlens.KineticLens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Draws every currently-highlighted position as a wireframe outline, visible through walls, following
 * the render pose of any sub-level that contains it.
 */
@EventBusSubscriber(modid = KineticLens.MODID, value = Dist.CLIENT)
public final class HighlightRenderEvents {

    /**
     * OpenGL depth-function enum values for GL_ALWAYS and GL_LEQUAL, passed to
     * RenderSystem.depthFunc.
     */
    private static final int GL_ALWAYS = 519;
    private static final int GL_LEQUAL = 515;

    // Relative to a block's integer position (0/1 per axis); each block's absolute 8 corners are computed on the fly from its own BlockPos, so this table never grows with N.
    // Index bits: bit0 is the X step, bit1 is the Y step, bit2 is the Z step -> 0 = (0,0,0), 1 = (1,0,0), 2 = (0,1,0), 3 = (1,1,0), 4 = (0,0,1), 5 = (1,0,1), 6 = (0,1,1),
    // 7 = (1,1,1), so every pair differing by exactly one bit below is one of the cube's 12 edges.
    private static final int[][] CUBE_CORNER_OFFSETS = {
            {0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0},
            {0, 0, 1}, {1, 0, 1}, {0, 1, 1}, {1, 1, 1},
    };
    /**
     * Each edge's normal is to-minus-from, a unit axis vector whose sign follows the pair order.
     * For example, {3, 2} gives (-1, 0, 0).
     */
    private static final int[][] BOX_EDGES = {
            {0, 1}, {0, 2}, {0, 4}, {1, 3},
            {3, 2}, {2, 6}, {6, 4}, {4, 5},
            {5, 1}, {6, 7}, {5, 7}, {3, 7},
    };

    // Containing sub-level per highlighted position, rebuilt each client tick (never mutated in place) so the render pass always reads a complete map.
    private static Map<BlockPos, ClientSubLevelAccess> subLevelCache = Map.of();

    private HighlightRenderEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Pre event) {
        // Runs before the refresh, so the cache is built from the highlight set after this tick's
        // update.
        HighlightedBlocks.tick();
        refreshSubLevelCache();
    }

    private static void refreshSubLevelCache() {
        Map<BlockPos, HighlightedBlocks.Kind> highlights = HighlightedBlocks.currentHighlights();
        // Without a level there is nothing to resolve, so the cache is cleared rather than left
        // stale.
        if (highlights.isEmpty() || Minecraft.getInstance().level == null) {
            subLevelCache = Map.of();
            return;
        }
        Map<BlockPos, ClientSubLevelAccess> cache = new HashMap<>(highlights.size());
        for (BlockPos pos : highlights.keySet()) {
            // Positions outside any sub-level get no entry; rendering treats a missing entry as
            // plain world coordinates.
            ClientSubLevelAccess subLevel = SableCompanion.INSTANCE.getContainingClient(pos);
            if (subLevel != null) {
                cache.put(pos, subLevel);
            }
        }
        subLevelCache = cache;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage, so filtering to one stage draws the outlines once per
        // frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        Map<BlockPos, HighlightedBlocks.Kind> highlights = HighlightedBlocks.currentHighlights();
        if (highlights.isEmpty()) return;

        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;

        // Used to interpolate the sub-level render pose between ticks, so outlines follow moving
        // sub-levels smoothly.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);

        PoseStack poseStack = event.getPoseStack();
        // Vertices are made camera-relative below, matching the camera-relative pose stack at this
        // stage and keeping float precision far from the origin.
        Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();

        RenderType renderType = HighlightRenderType.get();
        MultiBufferSource.BufferSource buffer = Minecraft.getInstance().renderBuffers().bufferSource();
        VertexConsumer vertexConsumer = buffer.getBuffer(renderType);

        poseStack.pushPose();
        PoseStack.Pose pose = poseStack.last();

        for (Map.Entry<BlockPos, HighlightedBlocks.Kind> entry : highlights.entrySet()) {
            BlockPos pos = entry.getKey();
            // Positions in chunks the client hasn't loaded are skipped.
            if (!level.hasChunkAt(pos)) {
                continue;
            }
            boolean individual = entry.getValue() == HighlightedBlocks.Kind.INDIVIDUAL;
            float r = individual ? HighlightConfig.individualColorRed : HighlightConfig.groupColorRed;
            float g = individual ? HighlightConfig.individualColorGreen : HighlightConfig.groupColorGreen;
            float b = individual ? HighlightConfig.individualColorBlue : HighlightConfig.groupColorBlue;

            // The cache is rebuilt only on client ticks, so a highlight added since the last tick
            // has no entry and draws at world coordinates for that frame.
            ClientSubLevelAccess subLevel = subLevelCache.get(pos);
            Pose3dc subLevelPose = subLevel != null ? subLevel.renderPose(partialTick) : null;

            drawHighlight(vertexConsumer, pose, pos, subLevelPose, camera, r, g, b, HighlightConfig.alpha);
        }

        // Only this flush passes the depth test unconditionally, so highlights show through walls; LEQUAL is restored right after.
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(GL_ALWAYS);
        // Flushes only this render type, so other batched geometry keeps normal depth testing.
        buffer.endBatch(renderType);
        RenderSystem.depthFunc(GL_LEQUAL);
        poseStack.popPose();
    }

    // Two vertices per cube edge, with corners and normals transformed into the sub-level's render pose when there is one.
    private static void drawHighlight(VertexConsumer buffer, PoseStack.Pose pose, BlockPos pos, Pose3dc subLevelPose, Vec3 camera, float r, float g, float b, float alpha) {
        // Each corner is transformed once and shared by the three edges that meet there (8
        // transforms for 12 edges).
        Vec3[] corners = new Vec3[CUBE_CORNER_OFFSETS.length];
        for (int i = 0; i < CUBE_CORNER_OFFSETS.length; i++) {
            int[] offset = CUBE_CORNER_OFFSETS[i];
            Vec3 local = new Vec3(pos.getX() + offset[0], pos.getY() + offset[1], pos.getZ() + offset[2]);
            corners[i] = subLevelPose != null ? subLevelPose.transformPosition(local) : local;
        }

        for (int[] edge : BOX_EDGES) {
            int[] fromOffset = CUBE_CORNER_OFFSETS[edge[0]];
            int[] toOffset = CUBE_CORNER_OFFSETS[edge[1]];
            // The line normal is the edge direction, which line rendering uses to orient the
            // line's width.
            Vec3 localNormal = new Vec3(toOffset[0] - fromOffset[0], toOffset[1] - fromOffset[1], toOffset[2] - fromOffset[2]);
            Vec3 normal = subLevelPose != null ? subLevelPose.transformNormal(localNormal) : localNormal;

            // The camera offset is subtracted after the sub-level transform, since that pose maps
            // into world space.
            Vec3 from = corners[edge[0]].subtract(camera);
            Vec3 to = corners[edge[1]].subtract(camera);

            // LINES takes vertices in pairs: 2 per edge, 24 per block.
            buffer.addVertex(pose, (float) from.x, (float) from.y, (float) from.z)
                    .setColor(r, g, b, alpha)
                    .setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
            buffer.addVertex(pose, (float) to.x, (float) to.y, (float) to.z)
                    .setColor(r, g, b, alpha)
                    .setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
        }
    }

}
