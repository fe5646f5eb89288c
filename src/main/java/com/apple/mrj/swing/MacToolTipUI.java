/*
 * Tooltip delegate whose createUI gives every tooltip one static instance, which paints exactly as
 * the basic tooltip does.
 */
package com.apple.mrj.swing;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

public class MacToolTipUI extends BasicToolTipUI
{
	public static ComponentUI createUI( JComponent c )
	{
		return sharedInstance;
	}

	public void paint(Graphics g, JComponent c)
	{
		super.paint( g, c );
	}

	static MacToolTipUI sharedInstance = new MacToolTipUI();
}
