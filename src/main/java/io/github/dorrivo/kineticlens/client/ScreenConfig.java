/*
 * Declares the client config for the network report screen (panel opacity and load-colour
 * thresholds) and copies the loaded values into plain static fields that rendering code reads
 * directly. Every value is defined on one shared builder before SPEC is built from it. onLoad then
 * refreshes the fields on each load or reload event for this spec, narrowing the doubles to float.
 */
package io.github.dorrivo.kineticlens.client;

import io.github.dorrivo.kineticlens.KineticLens;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = KineticLens.MODID, value = Dist.CLIENT)
public class ScreenConfig {
	private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

	private static final ModConfigSpec.IntValue BACKGROUND_ALPHA =
		BUILDER.comment("Network report screen's background panel opacity (0-255, 0 = invisible, 255 = opaque).")
			.defineInRange("backgroundAlpha", 176, 0, 255);

	/**
	 * Stress/capacity ratio (0.0-1.0) thresholds for the overall-load indicator's color: green up to
	 * {@link #loadThresholdGreen}, yellow up to {@link #loadThresholdYellow}, orange up to
	 * {@link #loadThresholdOrange}, red above that.
	 */
	private static final ModConfigSpec.DoubleValue LOAD_THRESHOLD_GREEN =
		BUILDER.comment("Stress/capacity ratio (0.0-1.0) up to which the header's load color is green (\"comfortable\"). Should be lower than loadThresholdYellow.")
			.defineInRange("loadThresholdGreen", 0.5, 0.0, 1.0);

	private static final ModConfigSpec.DoubleValue LOAD_THRESHOLD_YELLOW =
		BUILDER.comment("Stress/capacity ratio (0.0-1.0) up to which the header's load color is yellow (\"getting busy\"). Should be between loadThresholdGreen and loadThresholdOrange.")
			.defineInRange("loadThresholdYellow", 0.7, 0.0, 1.0);

	private static final ModConfigSpec.DoubleValue LOAD_THRESHOLD_ORANGE =
		BUILDER.comment("Stress/capacity ratio (0.0-1.0) up to which the header's load color is orange (\"near limit\"); above this it's red (\"overstressed or nearly so\"). Should be higher than loadThresholdYellow.")
			.defineInRange("loadThresholdOrange", 0.9, 0.0, 1.0);

	/**
	 * Must stay after every define call, since a value defined on the builder after build() would
	 * not belong to SPEC.
	 */
	public static final ModConfigSpec SPEC = BUILDER.build();

	/**
	 * These hold Java's default of zero until the first load event for SPEC fills them in.
	 */
	public static int backgroundAlpha;
	public static float loadThresholdGreen;
	public static float loadThresholdYellow;
	public static float loadThresholdOrange;

	@SubscribeEvent
	static void onLoad(final ModConfigEvent event) {
		// ModConfigEvent fires for every config the mod registers, so this identity check keeps
		// events for other specs, such as the network config, from overwriting these fields.
		if (event.getConfig().getSpec() != SPEC) return;
		backgroundAlpha = BACKGROUND_ALPHA.get();
		// Narrowed from double to float, so a stored 0.7 becomes the nearest float value rather
		// than exactly 0.7.
		loadThresholdGreen = LOAD_THRESHOLD_GREEN.get().floatValue();
		loadThresholdYellow = LOAD_THRESHOLD_YELLOW.get().floatValue();
		loadThresholdOrange = LOAD_THRESHOLD_ORANGE.get().floatValue();
	}
}
