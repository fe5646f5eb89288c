/*
 * Turns Swing tab-pane flags into numeric theme states and passes them to sAppearanceGraphics. A
 * shared singleton maps the Swing tab placement to a theme direction. drawTab passes itself as the
 * title-draw callback: if ThemeTabTitleDraw is called back, it copies the title bounds into the
 * caller's text rectangle and sets fTest, which drawTab returns. fTest and fTextRect are shared
 * instance state, so one drawTab call must finish before the next starts.
 */
package com.apple.mrj.swing;

import com.apple.mrj.internal.awt.graphics.ThemeTextColor;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.generated.ThemeTabTitleDrawInterface;
import com.apple.mrj.macos.toolbox.DataPointer;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

public class ThemeTabPane extends AbstractTheme implements UIResource, ThemeTabTitleDrawInterface, ThemeConstants
{

	public static ThemeTabPane tabPane()
	{
		if ( theme == null )
			theme = new ThemeTabPane();
		return theme;
	}

	ThemeTabPane()
	{
		// Nothing being done here yet.
	}

	public void playSoundForAction( int action )
	{
		// The action indexes kThemeSoundTabs directly, so only 0 to 3 (kPress to kRelease) are
		// valid; any other value throws ArrayIndexOutOfBoundsException.
		playSound( kThemeSoundTabs[ action ] );
	}


	public void drawTabPane( Insets tabInsets, Graphics g, int tabPlacement, boolean isSelected, boolean isFocused, int x, int y, int w, int h )
	{
		// The rectangle shrinks by the insets; for example x=0, w=200 with left and right insets
		// of 2 gives x=2, width 196.
		setInBounds( x + tabInsets.left, y + tabInsets.top, w - tabInsets.left - tabInsets.right, h - tabInsets.top - tabInsets.bottom );

		// Focused panes use 1 when selected and 0 otherwise; unfocused panes use 7 and 8.
		int state = -1;
		if ( isFocused )
			state = isSelected ? 1 : 0;
		else
			state = isSelected ? 7 : 8;

		sAppearanceGraphics.drawTabPane( tabInsets, g,getRectangleFromRectStruct( fInBounds ), state, mapPlacement[tabPlacement] );
	}

	// maps the Swing tab placement to the theme tab direction
	static short mapPlacement[] = { 0, 0, 3, 1, 2 };

	public boolean drawTab( Graphics g, int tabPlacement, boolean isSelected, boolean isPressed, boolean isEnabled, boolean isFocused, int x, int y, int w, int h, Rectangle textRect )
	{
		int state = -1;
		short direction = mapPlacement[tabPlacement];
		// Selected tabs use 3 (focused), 6 (unfocused) or 4 (disabled); unselected tabs use 1
		// (pressed), 0 (focused), 5 (unfocused) or 2 (disabled).
		if ( isSelected )
		{
			if ( isEnabled )
				state = isFocused ? 3 : 6;
			else
				state = 4;
		}
		else
		{
			if ( isEnabled )
				state = isFocused ? ( isPressed ? 1 : 0 ) : 5;
			else
				state = 2;
		}

		// The tab grows by one pixel: in width for directions 0 and 1 (top and bottom), in height
		// for 2 and 3; for example a TOP tab with w=60 is drawn 61 wide.
		if ( ( direction != 2 ) && ( direction != 3 ) )
			w++;
		else
			h++;
		setInBounds( x, y, w, h );
		// fTest is reset before each draw, so the result is true only if the callback ran;
		// otherwise it falls back to the per-instance default.
		fTest = kDefaultTest;
		this.fTextRect = textRect;
		sAppearanceGraphics.drawTab( g, getRectangleFromRectStruct( fInBounds ), ( short ) state, direction, this, 0, isSelected, isPressed, isEnabled, textRect );
		return fTest;
	}

	short themeTextConstant( JComponent comp )
	{
		return ( short ) -1;
	}


	public void setThemeTextColor( Graphics g, boolean isSelected, boolean isPressed, boolean isEnabled )
	{
		int textConstant = -1;

		if ( isSelected )
			textConstant = isEnabled ? 39 : 42;
		else
		{
			if ( isPressed )
				textConstant = 41;
			else
				textConstant = isEnabled ? 40 : 43;
		}

		// Every branch assigns a constant, and a null colour lookup leaves the current Graphics
		// colour unchanged.
		ThemeTextColor ttc = textConstant < 0 ? null : ThemeTextColor.GetThemeTextColor( textConstant );
		if ( ttc != null )
			g.setColor( ttc );
	}

	static final int[] kThemeSoundTabs =
	{
		1952539248, 1952539237, 1952539256, 1952539250
	};

	public void ThemeTabTitleDraw( int boundsPtr , short inTabOrientation , short inInverseTabOrientation , short inInverseOrdinalNumber , boolean freeTab , int drawData )
	{
		// Reads the 8-byte rectangle at the native pointer and stores its size as right minus left
		// and bottom minus top.
		RectStruct rs = new RectStruct( new DataPointer( boundsPtr, 8 ), 0 );
		fTextRect.x = rs.getLeft();
		fTextRect.y = rs.getTop();
		fTextRect.width = rs.getRight() - fTextRect.x;
		fTextRect.height = rs.getBottom() - fTextRect.y;
		fTest = true;
	}


	boolean fTest;

	/**
	 * Captured once, when the singleton is built, from sLightweightAppearance.
	 */
	boolean kDefaultTest = sLightweightAppearance;

	Rectangle fTextRect;

	protected Insets fBorderInsets;

	static ThemeTabPane theme;
}
