/*
 * Paints popup menu separators with the shared menu theme across the component's full bounds; the
 * inherited size methods still apply.
 */
package com.apple.mrj.swing;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuSeparatorUI;

/**
 * Separator of popup menus, drawn as the theme's menu separator.
 */
public class MacPopupMenuSeparatorUI extends BasicPopupMenuSeparatorUI {
    public static ComponentUI createUI(JComponent c) {
        return new MacPopupMenuSeparatorUI();
    }

    public void paint(Graphics g, JComponent c) {
        ThemeMenu.menu().drawSeparator(g, 0, 0, c.getWidth(), c.getHeight());
    }
}
