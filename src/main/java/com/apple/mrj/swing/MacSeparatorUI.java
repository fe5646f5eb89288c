/*
 * Separator delegate that hands separators inside a JPopupMenu to MacPopupMenuSeparatorUI
 * behaviour and otherwise draws a theme separator border no more than 3 pixels thick. The parent
 * is checked in createUI and again in paint and getPreferredSize, so each call follows the current
 * parent.
 */
package com.apple.mrj.swing;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.plaf.ComponentUI;

/**
 * @see MacPopupMenuSeparatorUI
 */
public class MacSeparatorUI extends MacPopupMenuSeparatorUI
{
  ThemeBorder getThemeBorder() { return ThemeBorder.separator(); }

  public static ComponentUI createUI(JComponent c)
  {
    if (c.getParent() instanceof JPopupMenu)
      return MacPopupMenuSeparatorUI.createUI(c);
    else
      return new MacSeparatorUI();
  }

  public void paint(Graphics g, JComponent c) {
    if (c.getParent() instanceof JPopupMenu) {
      super.paint(g, c);
    }
    else {
      int width = c.getSize().width;
      int height = c.getSize().height;
      if (((JSeparator)c).getOrientation() == JSeparator.VERTICAL) {
        // Thickness is the smaller of 3 and the other dimension minus one. For example, a height
        // of 2 gives a width of 1.
        width = Math.min(3, height - 1);
      }
      else {
        height = Math.min(3, width - 1);
      }
      ThemeBorder b = getThemeBorder();
      b.draw(g, true, false, 0, 0, width, height);
    }
  }

  public Dimension getPreferredSize(JComponent c) {
    if (c.getParent() instanceof JPopupMenu) {
      return super.getPreferredSize(c);
    }

    else if (((JSeparator)c).getOrientation() == JSeparator.VERTICAL) {
      // The zero length lets the layout supply the separator's length.
      return new Dimension(3, 0);
    }
    else {
      return new Dimension(0, 3);
    }
  }
}
