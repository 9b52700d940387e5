// Stand-in for Catnip's UIRenderHelper: its text colours.
package net.createmod.catnip.gui;

import net.createmod.catnip.data.Couple;
import net.createmod.catnip.theme.Color;

public class UIRenderHelper {
    public static final Couple<Color> COLOR_TEXT = Couple.create(new Color(0xFFEEEEEE), new Color(0xFFA3A3A3));
    public static final Couple<Color> COLOR_TEXT_DARKER = Couple.create(new Color(0xFFA3A3A3), new Color(0xFF808080));
    public static final Couple<Color> COLOR_TEXT_ACCENT = Couple.create(new Color(0xFFDDEEFF), new Color(0xFFA3B4C4));
}
