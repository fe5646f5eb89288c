/*
 * Reuses the internal-frame window border for a JInternalFrame.JDesktopIcon: painting, insets and
 * hit testing unwrap the icon to its internal frame and pass it to ThemeWindow. The setAttributes
 * override gives the icon its own attribute mask.
 */
package com.apple.mrj.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JInternalFrame;

/*
 * This class implementation is used to draw the border for the desktop icon of an
 * internal window.
 */
public class ThemeDesktopIcon extends ThemeWindow
{

	/**
	 * The instance is created on the first call and then shared; the inherited no-argument
	 * constructor gives it window kind 0.
	 */
	public static ThemeDesktopIcon desktopIcon()
	{
		if ( theme == null )
			theme = new ThemeDesktopIcon();
		return theme;
	}

	public void paintBorder( Component c, Graphics g, int x, int y, int width, int height )
	{
		super.paintBorder( ( ( JInternalFrame.JDesktopIcon )c ).getInternalFrame(), c, g, x, y, width, height );
	}

	public Insets getBorderInsets( Component c )
	{
		return super.getBorderInsets( ( ( JInternalFrame.JDesktopIcon )c ).getInternalFrame() );
	}

	public boolean getRegionHit( Component c, int xPos, int yPos, short[] regionHit )
	{
		return super.getRegionHit( ( ( JInternalFrame.JDesktopIcon )c ).getInternalFrame(), c, xPos, yPos, regionHit );
	}

	protected int setAttributes( JInternalFrame f )
	{
		// Bits 0x100 and 0x40 are always set, and the resize and modified bits are never set;
		// unlike ThemeWindow, a non-null empty title still sets 0x80.
		int attributes = 0x100 | 0x40;
		attributes |= f.isMaximizable() ? ( 3 << 3 ) : 0;
		attributes |= f.isClosable() ? 0x20 : 0;
	
		attributes |= ( f.getTitle() != null || f.getFrameIcon() != null ) ? 0x80 : 0;
		return attributes;
	}

	static ThemeDesktopIcon theme;
}
