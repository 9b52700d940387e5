/*
 * Drives the report screen with mouse moves, clicks, scrolls and drags, and reads the drawn text,
 * fills and tooltips from the render log. It checks the stress line's colour thresholds, cut names
 * with a full-name tooltip, expansion and scroll kept across reopening until logout, the
 * scrollbar's limits and dragging, and the compact number format.
 */
package io.github.dorrivo.kineticlens.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.dorrivo.kineticlens.Session;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NetworkReportScreenTest {
    /**
     * The scrollbar thumb is a fill from x 371 to 375, and the two groups are its top and bottom
     * y.
     */
    private static final Pattern THUMB = Pattern.compile("fill 371,(\\d+)-375,(\\d+) #80FFFFFF");

    @AfterEach
    void defaults() {
        Session.resetConfigs();
    }

    /**
     * Keeps only the draw lines, so payload and event lines do not spoil comparisons between
     * renders.
     */
    private static String drawn(String out) {
        return out.lines().filter(l -> l.matches("(text|fill|icon|tooltip) .*")).reduce("", (a, b) -> a + b + "\n");
    }

    private static int[] thumb(String out) {
        Matcher m = THUMB.matcher(out);
        assertTrue(m.find(), out);
        return new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }

    /** The standard network with extra one-block consumer types, enough to scroll the list. */
    private static Session scrollingNetwork(int extraConsumers) {
        Session session = new Session();
        session.play(Session.NETWORK);
        // Each extra consumer has its own block type, so each adds one row; stress 1 at speed 1
        // adds 1 su.
        for (int i = 0; i < extraConsumers; i++) session.play("block create:consumer" + i + " 0 64 " + (4 + i) + " network=1 speed=1 stress=1");
        return session;
    }

    @Test
    void theStressLineFollowsTheLoadAndLongNamesAreCut() {
        Session session = new Session();
        session.play("block create:stressometer 0 64 0 network=1 speed=10", "block create:water_wheel 1 64 0 network=1 speed=10 capacity=10",
                "block create:mechanical_press 0 64 1 network=1 speed=10 stress=6", "player 2 64 2");
        String out = session.play("rightclick 0 64 0", "move 100 105", "render");
        // A press at 6 x 10 = 60 su against a wheel's 10 x 10 = 100 su gives a load of 0.6.
        assertTrue(out.contains("#FFDDDD55 \"Stress: 60 / 100 su\""), out);
        assertTrue(out.contains("\"block.create.mech...\"") && out.contains("tooltip 112,93 #00000000 \"block.create.mechanical_press\""), out);

        // Lowering the yellow threshold below 0.6 changes the colour of the same line.
        Session.config("kineticlens-client-screen.toml", "loadThresholdYellow = 0.55");
        assertTrue(session.play("render").contains("#FFEE9944 \"Stress: 60 / 100 su\""));

        // A second press makes 120 of 100 su, and the move to 0 0 leaves no row hovered, so no
        // tooltip is drawn.
        out = session.play("block create:mechanical_press 0 64 2 network=1 speed=10 stress=6", "wait 260", "rightclick 0 64 0", "move 0 0", "render");
        assertTrue(out.contains("#FFFF5555 \"Overstressed: 120 / 100 su\"") && !out.contains("tooltip"), out);
    }

    @Test
    void expansionAndScrollSurviveReopeningUntilLogout() {
        Session session = scrollingNetwork(5);
        session.play("rightclick 0 64 0", "click 100 75");
        String before = drawn(session.play("move 100 100", "scroll 100 100 -1", "render"));
        assertTrue(before.contains("\"2, 64, 0\""), before);

        String reopened = drawn(session.play("close", "wait 260", "rightclick 0 64 0", "render"));
        assertEquals(before, reopened);

        // Logging out clears the kept state, so the reopened report is collapsed and back at the
        // top.
        String afterLogout = drawn(session.play("close", "logout", "wait 260", "rightclick 0 64 0", "render"));
        assertNotEquals(before, afterLogout);
        assertTrue(afterLogout.contains("\"Generators\"") && !afterLogout.contains("\"2, 64, 0\""), afterLogout);
    }

    @Test
    void theWheelAndTheScrollbarStayWithinTheList() {
        Session session = scrollingNetwork(8);
        session.play("rightclick 0 64 0", "move 100 100");

        // Scrolling up past the top keeps the thumb at y 57, where the list starts.
        int[] top = thumb(session.play("scroll 100 100 3", "render"));
        assertEquals(57, top[0]);
        // Scrolling far down stops with the thumb's bottom at 213, the list's end.
        int[] bottom = thumb(session.play("scroll 100 100 -100", "render"));
        assertEquals(213, bottom[1]);

        // Grabbing the thumb and dragging it above the list moves it back to the top.
        String out = session.play("click 373 " + (bottom[0] + 1), "drag 373 0", "release 373 0", "render");
        assertTrue(out.contains("drag handled") && out.contains("release handled"), out);
        assertEquals(57, thumb(out)[0]);
        // A click on the track below the thumb pages down by one viewport.
        assertTrue(thumb(session.play("click 373 212", "render"))[0] > 57);
    }

    @Test
    void compactNumbersUseTheTierOfTheirSize() {
        assertEquals("999", CompactNumberFormat.format(999f));
        assertEquals("1.5k", CompactNumberFormat.format(1500f));
        assertEquals("64k", CompactNumberFormat.format(64_000f));
        assertEquals("2.5M", CompactNumberFormat.format(2_500_000f));
        assertEquals("3B", CompactNumberFormat.format(3_000_000_000f));
        // Negative values keep their sign and use the tier of their size.
        assertEquals("-1.5k", CompactNumberFormat.format(-1500f));
        // A comma-decimal locale still gives a point, and the ".0" is still dropped.
        Locale previous = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("64k", CompactNumberFormat.format(64_000f));
            assertEquals("1.5k", CompactNumberFormat.format(1500f));
        } finally {
            Locale.setDefault(previous);
        }
    }
}
