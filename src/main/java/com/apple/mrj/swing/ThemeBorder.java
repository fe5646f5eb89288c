/*
 * Wraps two theme kinds, separator and pane splitter, as shared instances created on first use.
 * draw sets the inherited input bounds and hands them to the shared appearance graphics. A static
 * helper repaints whichever component shows a focus frame, reaching through a viewport to its
 * scroll pane.
 */
package com.apple.mrj.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Themes drawn as plain frames or lines: separators and pane splitters.
 */
public class ThemeBorder extends AbstractTheme {

    public static ThemeBorder separator() {
        // Created on first use and then shared by every caller, so draw sets all of its inputs on
        // each call.
        if (sSeparator == null) {
            sSeparator = new ThemeBorder(kSeparator);
        }
        return sSeparator;
    }

    public static ThemeBorder paneSplitter() {
        if (sPaneSplitter == null) {
            sPaneSplitter = new ThemeBorder(kPaneSplitter);
        }
        return sPaneSplitter;
    }

    ThemeBorder(int themeKind) {
        fThemeKind = themeKind;
    }

    /**
     * Draws the theme in the given bounds, active (1) when enabled, else inactive (0).
     */
    public void draw(Graphics g, boolean enabled, boolean focused, int x, int y, int w, int h) {
        setInBounds(x, y, w, h);
        int state = enabled ? 1 : 0;
        // The pane splitter call takes a Rectangle, so fInBounds is converted first; the separator
        // call takes fInBounds as it is.
        if (fThemeKind == kPaneSplitter) {
            sAppearanceGraphics.drawPaneSplitter(g, getRectangleFromRectStruct(fInBounds), state);
        } else {
            sAppearanceGraphics.drawSeparator(g, fInBounds, state);
        }
    }

    /**
     * Repaints the frame that shows c's focus: that of the scroll pane c is the view of, else c's
     * own.
     */
    public static void repaintBorder(JComponent c) {
        Component framed = c;
        // Both levels must match: a view in a JViewport that is not inside a JScrollPane repaints
        // itself.
        if (c.getParent() instanceof JViewport && c.getParent().getParent() instanceof JScrollPane) {
            framed = c.getParent().getParent();
        }
        framed.repaint();
    }

    static final int kSeparator = 0;
    static final int kPaneSplitter = 1;

    static ThemeBorder sSeparator;
    static ThemeBorder sPaneSplitter;

    protected final int fThemeKind;
}
