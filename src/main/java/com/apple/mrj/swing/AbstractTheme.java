/*
 * Holds what all themes share: the static back end that draws, measures and plays sounds. Each
 * theme also has a RectStruct that setInBounds fills from Java x, y, width and height before a
 * theme call.
 */
package com.apple.mrj.swing;

import com.apple.mrj.internal.awt.graphics.ThemeTextColor;
import com.apple.mrj.macos.generated.RectStruct;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Base of the theme classes. Every theme draws, measures and hit-tests through the one
 * AppearanceGraphics, and hands its geometry over in its own fInBounds.
 */
public abstract class AbstractTheme {
    /**
     * Set before any theme is built: the ThemeButton constructor already asks it for metrics.
     */
    static AppearanceGraphics sAppearanceGraphics = new CarbonAppearanceGraphics();

    /**
     * True when the theme is drawn without the host, so no title callbacks report label bounds.
     */
    static boolean sLightweightAppearance = false;

    RectStruct fInBounds = new RectStruct();

    /**
     * Turns width and height into right and bottom edges, so (10, 20, 30, 40) gives top 20, left
     * 10, bottom 60, right 40. The casts truncate values outside the short range.
     */
    void setInBounds(int x, int y, int width, int height) {
        fInBounds.setTop((short) y);
        fInBounds.setLeft((short) x);
        fInBounds.setBottom((short) (y + height));
        fInBounds.setRight((short) (x + width));
    }

    /**
     * Inverse of setInBounds: that same RectStruct gives back x 10, y 20, width 30, height 40.
     */
    Rectangle getRectangleFromRectStruct(RectStruct r) {
        return new Rectangle(r.getLeft(), r.getTop(), r.getRight() - r.getLeft(), r.getBottom() - r.getTop());
    }

    void playSound(int sound) {
        sAppearanceGraphics.playSound(sound);
    }

    /**
     * The theme text colour of themeTextConstant, or the component's own foreground where the
     * theme has none (-1).
     */
    Color getThemeTextColor(JComponent c) {
        short textColor = themeTextConstant(c);
        return (textColor < 0) ? c.getForeground() : ThemeTextColor.GetThemeTextColor(textColor);
    }

    /**
     * Subclasses override this with their theme text constant; the -1 here makes getThemeTextColor
     * fall back to the foreground.
     */
    short themeTextConstant(JComponent c) {
        return -1;
    }
}
