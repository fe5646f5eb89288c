/*
 * Holds the shared menu theme and a border built from the theme's menu item metrics.
 * listItemBorder asks the appearance graphics once for the extra height and width and caches the
 * border it builds from them. drawSeparator sets the inherited bounds and draws.
 */
package com.apple.mrj.swing;

import java.awt.Graphics;

import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;

/**
 * The menu theme: the spacing of menu items and the menu separator.
 */
public class ThemeMenu extends AbstractTheme {

    public static ThemeMenu menu() {
        if (sMenu == null) {
            sMenu = new ThemeMenu();
        }
        return sMenu;
    }

    /**
     * An empty border as wide and high as the extra space the theme puts around a plain menu
     * item's text, split evenly between the sides.
     */
    public static Border listItemBorder() {
        if (sListItemBorder == null) {
            short[] height = { 0 };
            short[] width = { 0 };
            sAppearanceGraphics.getMenuItemExtra((short) 0, height, width);
            // Odd totals put the spare pixel at the bottom and right: a height of 5 gives top 2
            // and bottom 3, and a width of 7 gives left 3 and right 4.
            sListItemBorder = new BorderUIResource.EmptyBorderUIResource(height[0] / 2, width[0] / 2,
                    height[0] - height[0] / 2, width[0] - width[0] / 2);
        }
        return sListItemBorder;
    }

    public void drawSeparator(Graphics g, int x, int y, int w, int h) {
        setInBounds(x, y, w, h);
        sAppearanceGraphics.drawMenuSeparator(g, fInBounds);
    }

    static ThemeMenu sMenu;
    static Border sListItemBorder;
}
