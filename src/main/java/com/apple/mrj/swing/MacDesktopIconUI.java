/*
 * Shows an iconified internal frame as a desktop icon made only of its theme border. It adds no
 * child components, uses a theme border unless the application set one, and is as wide as the
 * frame and as tall as the border's insets. The mouse input listener is a ThemeWindowListener for
 * the icon and its frame. The ThemeWindowClient methods pass on that listener's rollover, widget
 * state and widget.
 */
package com.apple.mrj.swing;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicDesktopIconUI;

/**
 * Desktop icon UI that shows the iconified frame as its collapsed theme window: the
 * ThemeDesktopIcon border draws the title bar, as wide as the frame, and a ThemeWindowListener
 * tracks the widgets and moves the icon.
 */
public class MacDesktopIconUI extends BasicDesktopIconUI implements ThemeWindowListener.ThemeWindowClient {
    public static ComponentUI createUI(JComponent c) {
        return new MacDesktopIconUI();
    }

    protected void installDefaults() {
        super.installDefaults();
        if (desktopIcon.getBorder() == null || desktopIcon.getBorder() instanceof UIResource) {
            desktopIcon.setBorder(ThemeDesktopIcon.desktopIcon());
        }
        desktopIcon.setOpaque(false);
    }

    /**
     * Left empty so the basic icon pane, with its label and button, is never added; the border
     * alone draws the icon.
     */
    protected void installComponents() {
    }

    protected void uninstallComponents() {
    }

    protected MouseInputListener createMouseInputListener() {
        // Kept so the client methods below can query it; they need this to have run first.
        fWindowListener = new ThemeWindowListener(desktopIcon, frame, this);
        return fWindowListener;
    }

    public Dimension getPreferredSize(JComponent c) {
        Insets insets = c.getInsets();
        // Height is the insets alone: top 22 and bottom 0 give a 22-pixel strip. Width follows the
        // frame, not the icon.
        return new Dimension(frame.getWidth(), insets.top + insets.bottom);
    }

    public Dimension getMinimumSize(JComponent c) {
        // Minimum and maximum equal preferred, so a layout cannot stretch the icon.
        return getPreferredSize(c);
    }

    public Dimension getMaximumSize(JComponent c) {
        return getPreferredSize(c);
    }

    public boolean getRolloverState() {
        return fWindowListener.getRolloverState();
    }

    public int getWidgetState() {
        return fWindowListener.getWidgetState();
    }

    public short whichWidget() {
        return fWindowListener.whichWidget();
    }

    ThemeWindowListener fWindowListener;
}
