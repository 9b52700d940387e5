/*
 * Shortens a float by dividing by the largest fitting power of a thousand and keeping one decimal.
 * The sign is kept, so -1500 becomes "-1.5k" and 1234 becomes "1.2k".
 */
package io.github.dorrivo.kineticlens.client;

import java.util.Locale;

// Formats numbers compactly with k/M/B suffixes.
public final class CompactNumberFormat {
    private CompactNumberFormat() {}

    public static String format(float value) {
        float abs = Math.abs(value);
        if (abs < 1000f) {
            // The threshold is tested before rounding, so 999.6 prints as "1000" rather than "1k".
            return String.valueOf(Math.round(value));
        }

        float scaled;
        String suffix;
        if (abs >= 1_000_000_000f) {
            scaled = value / 1_000_000_000f;
            suffix = "B";
        } else if (abs >= 1_000_000f) {
            scaled = value / 1_000_000f;
            suffix = "M";
        } else {
            scaled = value / 1_000f;
            suffix = "k";
        }

        // Drop a trailing ".0" (e.g. "64.0k" -> "64k").
        String rounded = String.format(Locale.ROOT, "%.1f", scaled);
        if (rounded.endsWith(".0")) {
            rounded = rounded.substring(0, rounded.length() - 2);
        }
        return rounded + suffix;
    }
}
