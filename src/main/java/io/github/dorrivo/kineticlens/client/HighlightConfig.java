/*
 * Declares the client highlight settings as a NeoForge config spec. Whenever that spec loads or
 * reloads, it copies the values into public static fields that the highlight renderer reads on
 * every frame. Colors are stored as 0-255 integers in the file and exposed as 0-1 floats. The spec
 * check is needed because this subscriber receives config events for every spec the mod registers.
 */
package io.github.dorrivo.kineticlens.client;

import io.github.dorrivo.kineticlens.KineticLens;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = KineticLens.MODID, value = Dist.CLIENT)
public class HighlightConfig {
    /**
     * Each define call appends to this shared builder in declaration order. Static initializers
     * run top to bottom, so SPEC must stay below every define; moved above them, it would build a
     * spec missing those entries.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The default of 200 ticks is 10 seconds, and the upper bound of 12000 is 10 minutes.
     */
    private static final ModConfigSpec.IntValue DURATION_TICKS = BUILDER
            .comment("How long a highlight stays visible after clicking a group or instance row in the network report screen, in ticks (20 ticks = 1 second).")
            .defineInRange("highlightDurationTicks", 200, 1, 12000);

    private static final ModConfigSpec.IntValue MAX_HIGHLIGHTED_BLOCKS = BUILDER
            .comment("Maximum number of blocks highlighted at once. Extra positions in a clicked group are silently skipped.")
            .defineInRange("maxHighlightedBlocks", 64, 1, 256);

    private static final ModConfigSpec.IntValue GROUP_COLOR_RED = BUILDER
            .comment("Whole-group highlight color, red component (0-255).")
            .defineInRange("groupColorRed", 80, 0, 255);
    private static final ModConfigSpec.IntValue GROUP_COLOR_GREEN = BUILDER
            .comment("Whole-group highlight color, green component (0-255).")
            .defineInRange("groupColorGreen", 200, 0, 255);
    private static final ModConfigSpec.IntValue GROUP_COLOR_BLUE = BUILDER
            .comment("Whole-group highlight color, blue component (0-255).")
            .defineInRange("groupColorBlue", 255, 0, 255);

    private static final ModConfigSpec.IntValue INDIVIDUAL_COLOR_RED = BUILDER
            .comment("Single-instance highlight color, red component (0-255) - kept visually distinct from the group color above.")
            .defineInRange("individualColorRed", 255, 0, 255);
    private static final ModConfigSpec.IntValue INDIVIDUAL_COLOR_GREEN = BUILDER
            .comment("Single-instance highlight color, green component (0-255).")
            .defineInRange("individualColorGreen", 170, 0, 255);
    private static final ModConfigSpec.IntValue INDIVIDUAL_COLOR_BLUE = BUILDER
            .comment("Single-instance highlight color, blue component (0-255).")
            .defineInRange("individualColorBlue", 40, 0, 255);

    private static final ModConfigSpec.DoubleValue ALPHA = BUILDER
            .comment("Highlight line opacity (0-1), shared by both colors above.",
                    "Known risk: with depth-testing disabled (needed to see highlights through walls), overlapping outlines don't sort against each other - many nearby highlighted blocks seen from a distance can blend into a solid blob. Lowering this is the first thing to try if that happens.")
            .defineInRange("alpha", 0.8, 0.0, 1.0);

    private static final ModConfigSpec.DoubleValue LINE_WIDTH = BUILDER
            .comment("Highlight line width in GL line-width units. Baked into the render type at first use - requires a client restart to change.")
            .defineInRange("lineWidth", 2.0, 0.5, 10.0);

    public static final ModConfigSpec SPEC = BUILDER.build();

    // Cached on load/reload as render-ready values; colors become 0-1 floats.
    public static int durationTicks;
    public static int maxHighlightedBlocks;
    public static float groupColorRed, groupColorGreen, groupColorBlue;
    public static float individualColorRed, individualColorGreen, individualColorBlue;
    public static float alpha;
    public static double lineWidth;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // The identity check drops events for the server and screen specs, which would otherwise
        // overwrite these fields with unrelated reads.
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }
        durationTicks = DURATION_TICKS.get();
        maxHighlightedBlocks = MAX_HIGHLIGHTED_BLOCKS.get();
        // For example, the defaults 80, 200 and 255 become about 0.314, 0.784 and 1.0.
        groupColorRed = GROUP_COLOR_RED.get() / 255f;
        groupColorGreen = GROUP_COLOR_GREEN.get() / 255f;
        groupColorBlue = GROUP_COLOR_BLUE.get() / 255f;
        individualColorRed = INDIVIDUAL_COLOR_RED.get() / 255f;
        individualColorGreen = INDIVIDUAL_COLOR_GREEN.get() / 255f;
        individualColorBlue = INDIVIDUAL_COLOR_BLUE.get() / 255f;
        // The double setting is narrowed to float because vertex colors take floats.
        alpha = ALPHA.get().floatValue();
        lineWidth = LINE_WIDTH.get();
    }
}
