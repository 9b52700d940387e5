// Stand-in for Catnip's AbstractSimiWidget: its header colour.
package net.createmod.catnip.gui.widget;

import net.createmod.catnip.theme.Color;

public abstract class AbstractSimiWidget {
    public static final Color HEADER_RGB = new Color(0xFF5391E1);
}
