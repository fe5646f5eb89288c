/*
 * Table delegate that repaints the theme border each time the table gains or loses focus, and
 * wraps each mouse press in MacLookAndFeel.SelectionMouseEvent before the basic table handling
 * sees it.
 */
package com.apple.mrj.swing;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

public class MacTableUI extends BasicTableUI
{

	public static ComponentUI createUI( JComponent c )
	{
		return new MacTableUI();
	}
	
	static public class FocusHandler extends BasicTableUI.FocusHandler
	{
		public void focusGained(FocusEvent e) {
			super.focusGained(e);
			ThemeBorder.repaintBorder(ui.getComponent());
		}
		public void focusLost(FocusEvent e) {
			super.focusLost(e);
			ThemeBorder.repaintBorder(ui.getComponent());
		}
		/**
		 * tui.super() binds the inner basic handler to tui; ui keeps that delegate so its table
		 * can be reached.
		 */
		public FocusHandler(MacTableUI tui) { tui.super(); ui = tui; }
		private final MacTableUI ui;
	}
	protected FocusListener createFocusListener() {
		return new MacTableUI.FocusHandler(this);
	}

    static public class MouseInputHandler extends BasicTableUI.MouseInputHandler
    {
		public void mousePressed(MouseEvent e) {
			// The basic selection logic sees the wrapped event, not the raw one.
			super.mousePressed(new MacLookAndFeel.SelectionMouseEvent(e));
		}
		
		public MouseInputHandler(MacTableUI tui) { tui.super(); ui = tui; }
		private final MacTableUI ui;
	}
	protected MouseInputListener createMouseInputListener() {
		return new MacTableUI.MouseInputHandler(this);
	}

	JTable getComponent() { return table; }
}
