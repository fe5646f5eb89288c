/*
 * Positions the viewport and two scroll buttons inside the pane's insets. On every layout it asks
 * the shared Autoscroller whether each button is needed and enables the button to match.
 */
package com.apple.mrj.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ScrollPaneLayout;

/**
 * Layout of an AutoscrollPane: the viewport, with the up scroll button above it and the down one
 * below it while the autoscroller needs them, which the layout shows or hides accordingly. The
 * scroll bars are never shown.
 */
public class AutoscrollPaneLayout extends ScrollPaneLayout {
    AutoscrollPaneLayout(AutoscrollPane.Autoscroller autoscroller) {
        fAutoscroller = autoscroller;
    }

    /**
     * The two button constraints keep their components in this class instead of the superclass;
     * any other constraint goes to ScrollPaneLayout as usual.
     */
    public void addLayoutComponent(String s, Component c) {
        if (AutoscrollPane.TOP_SCROLLER.equals(s)) {
            fUpScroller = (AbstractButton) c;
        } else if (AutoscrollPane.BOTTOM_SCROLLER.equals(s)) {
            fDownScroller = (AbstractButton) c;
        } else {
            super.addLayoutComponent(s, c);
        }
    }

    /**
     * Each button keeps its preferred height at its edge even while hidden, so the pane can tell
     * how much room it takes. The up button is asked for with the viewport over the whole pane,
     * the down one with the viewport as the up button leaves it.
     */
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int x = insets.left;
        int y = insets.top;
        int w = parent.getWidth() - insets.left - insets.right;
        int h = parent.getHeight() - insets.top - insets.bottom;

        // The viewport starts over the whole inner area and shrinks only for the buttons that are
        // needed.
        viewport.setBounds(x, y, w, h);
        if (fUpScroller != null) {
            int buttonHeight = fUpScroller.getPreferredSize().height;
            fUpScroller.setBounds(x, y, w, buttonHeight);
            if (isNeeded(fUpScroller, AutoscrollPane.Autoscroller.SCROLL_UP)) {
                y += buttonHeight;
                h -= buttonHeight;
                viewport.setBounds(x, y, w, h);
            }
        }
        if (fDownScroller != null) {
            int buttonHeight = fDownScroller.getPreferredSize().height;
            // Example: a 100 by 200 area with 16-pixel buttons. With the up button needed, y
            // becomes 16 and h 184, so the down button sits at y 184 and the viewport ends up 168
            // high from y 16. Without the up button, the down button still sits at y 184.
            fDownScroller.setBounds(x, y + h - buttonHeight, w, buttonHeight);
            if (isNeeded(fDownScroller, AutoscrollPane.Autoscroller.SCROLL_DOWN)) {
                viewport.setBounds(x, y, w, h - buttonHeight);
            }
        }
        // The superclass's scroll bars are hidden on every layout.
        vsb.setVisible(false);
        hsb.setVisible(false);
    }

    /**
     * Both asks and applies: each call enables or disables the button, so a layout pass also
     * updates the buttons' state.
     */
    boolean isNeeded(AbstractButton scroller, int direction) {
        boolean needed = fAutoscroller.needsScroller(direction);
        fAutoscroller.enableScroller(scroller, needed);
        return needed;
    }

    AutoscrollPane.Autoscroller fAutoscroller;
    AbstractButton fUpScroller;
    AbstractButton fDownScroller;
}
