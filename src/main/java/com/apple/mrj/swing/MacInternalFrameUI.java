/*
 * Makes an internal frame draw as a theme window. installDefaults puts a ThemeWindow border on it
 * unless the application set one, and createNorthPane returns null so no title pane is added. The
 * border listener is a ThemeWindowListener acting on the frame itself. The client methods read the
 * rollover, widget state and widget back from that listener.
 */
package com.apple.mrj.swing;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Internal frame UI drawn as a theme window: the frame's ThemeWindow border draws the frame with
 * its title bar, so there is no title pane, and a ThemeWindowListener tracks the widgets and moves
 * the frame.
 */
public class MacInternalFrameUI extends BasicInternalFrameUI implements ThemeWindowListener.ThemeWindowClient {
    public static ComponentUI createUI(JComponent c) {
        return new MacInternalFrameUI((JInternalFrame) c);
    }

    public MacInternalFrameUI(JInternalFrame f) {
        super(f);
    }

    protected void installDefaults() {
        super.installDefaults();
        if (frame.getBorder() == null || frame.getBorder() instanceof UIResource) {
            frame.setBorder(ThemeWindow.window());
        }
        // The shadow around the window lets what is behind show through.
        frame.setOpaque(false);
    }

    protected JComponent createNorthPane(JInternalFrame w) {
        // With no north pane, the title bar is drawn and hit-tested inside the border's top inset.
        return null;
    }

    protected MouseInputAdapter createBorderListener(JInternalFrame w) {
        // The frame is passed as both the component that receives events and the frame acted on.
        return new ThemeWindowListener(w, w, this);
    }

    public boolean getRolloverState() {
        // BasicInternalFrameUI stores what createBorderListener returns in borderListener, so
        // after install this cast holds.
        return ((ThemeWindowListener) borderListener).getRolloverState();
    }

    public int getWidgetState() {
        return ((ThemeWindowListener) borderListener).getWidgetState();
    }

    public short whichWidget() {
        return ((ThemeWindowListener) borderListener).whichWidget();
    }
}
