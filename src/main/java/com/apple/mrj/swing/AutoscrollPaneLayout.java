package com.apple.mrj.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

import javax.swing.ScrollPaneLayout;

/**
 * Layout of an AutoscrollPane: the up scroll button on top, the down one at the bottom, each only
 * while visible, and the viewport between them. The scroll bars are never shown.
 */
public class AutoscrollPaneLayout extends ScrollPaneLayout {
    AutoscrollPaneLayout(AutoscrollPane.Autoscroller autoscroller) {
    }

    public void addLayoutComponent(String s, Component c) {
        if (AutoscrollPane.TOP_SCROLLER.equals(s)) {
            fUpScroller = c;
        } else if (AutoscrollPane.BOTTOM_SCROLLER.equals(s)) {
            fDownScroller = c;
        } else {
            super.addLayoutComponent(s, c);
        }
    }

    public void removeLayoutComponent(Component c) {
        if (c == fUpScroller) {
            fUpScroller = null;
        } else if (c == fDownScroller) {
            fDownScroller = null;
        } else {
            super.removeLayoutComponent(c);
        }
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int x = insets.left;
        int y = insets.top;
        int w = parent.getWidth() - insets.left - insets.right;
        int h = parent.getHeight() - insets.top - insets.bottom;

        if (fUpScroller != null && fUpScroller.isVisible()) {
            int buttonHeight = fUpScroller.getPreferredSize().height;
            fUpScroller.setBounds(x, y, w, buttonHeight);
            y += buttonHeight;
            h -= buttonHeight;
        }
        if (fDownScroller != null && fDownScroller.isVisible()) {
            int buttonHeight = fDownScroller.getPreferredSize().height;
            h -= buttonHeight;
            fDownScroller.setBounds(x, y + h, w, buttonHeight);
        }
        if (viewport != null) {
            viewport.setBounds(x, y, w, h);
        }
        if (vsb != null) {
            vsb.setVisible(false);
        }
        if (hsb != null) {
            hsb.setVisible(false);
        }
    }

    Component fUpScroller;
    Component fDownScroller;
}
