/*
 * Paints themed borders, title text and title-bar widgets for JInternalFrame windows, and reports
 * which frame region a point falls in. Each paint or hit test builds an attribute bit mask from
 * the frame's state and sets fInBounds to the frame rectangle inside the border insets. It also
 * refreshes the title metrics before calling sAppearanceGraphics. getBorderInsets measures a 100
 * by 100 probe window and caches the result in fBorderInsets, which painting and hit testing then
 * read. One shared instance exists per window kind, so fInBounds, fMetrics, fTextRect and the
 * other scratch fields are reused across frames and calls.
 */
package com.apple.mrj.swing;

import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.generated.ThemeWindowMetricsStruct;
import com.apple.mrj.macos.generated.WindowTitleDrawingClosureUPP;
import com.apple.mrj.macos.generated.WindowTitleDrawingInterface;
import com.apple.mrj.macos.toolbox.DataPointer;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

public class ThemeWindow extends AbstractTheme implements Border, WindowTitleDrawingInterface, UIResource
{

	/**
	 * Returns the same kind-0 instance as dialog().
	 */
	public static ThemeWindow window()
	{
		return getThemeWindow( 0 );
	}


	/**
	 * Kind 8 is the only kind given one-pixel shadow insets, the palette title font and a 33-pixel
	 * inactive repaint strip.
	 */
	public static ThemeWindow utility()
	{
		return getThemeWindow( 8 );
	}

	public static ThemeWindow dialog()
	{
		return getThemeWindow( 0 );
	}

	/**
	 * Instances are cached per kind in themes, so the kind must lie between 0 and 9.
	 */
	static ThemeWindow getThemeWindow( int kind )
	{
		if ( themes[kind] == null )
			themes[kind] = new ThemeWindow( ( short ) kind );
		return themes[kind];
	}

	static ThemeWindow themes[] = new ThemeWindow [ 10 ];

	ThemeWindow( short kind )
	{
		fThemeKind = kind;
		// Kind 8 gets a uniform one-pixel shadow; every other kind gets two pixels at the bottom.
		if ( fThemeKind == 8 )
			fShadowInsets = new Insets( 1, 1, 1, 1 );
		else
			fShadowInsets = new Insets( 1, 1, 2, 1 );
	}

	ThemeWindow()
	{
		// The no-argument constructor builds a kind-0 window; subclasses such as ThemeDesktopIcon
		// use it.
		this( ( short ) 0 );
	}

	public boolean isBorderOpaque()
	{
		return false;
	}

	public void paintBorder( Component c, Graphics g, int x, int y, int width, int height )
	{
		paintBorder( ( JInternalFrame )c, c, g, x, y, width, height );
	}

	void paintBorder( JInternalFrame f, Component c, Graphics g, int x, int y, int width, int height )
	{
		// The UI is read from either a frame or a desktop icon, and painting stops unless that UI
		// implements ThemeWindowClient, which supplies the rollover and widget state used below.
		ComponentUI ui = null;
		if ( c instanceof JInternalFrame )
			ui = ( ( JInternalFrame )c ).getUI();
		else if ( c instanceof JInternalFrame.JDesktopIcon )
			ui = ( ( JInternalFrame.JDesktopIcon )c ).getUI();

		if ( ( ui == null ) || !( ui instanceof ThemeWindowListener.ThemeWindowClient ) )
			return;

		ThemeWindowListener.ThemeWindowClient twc = ( ThemeWindowListener.ThemeWindowClient )ui;
		boolean isActive = f.isSelected();
		int attributes = setAttributes( f );

		// The shadow fills the whole rectangle first, so the frame drawn afterwards lies on top of
		// it.
		if ( fShadowInsets != null )
			sAppearanceGraphics.drawWindowShadow( g, fThemeKind, f.isSelected(), x, y, width, height, fShadowInsets );

		if ( fBorderInsets == null )
			getBorderInsets( c );

		// For example x=0, width=300 with left inset 5 and right inset 6 gives frame bounds
		// starting at x 5, width 289.
		setInBounds( x + fBorderInsets.left, y + fBorderInsets.top, width - ( fBorderInsets.right + fBorderInsets.left ),
					 height - ( fBorderInsets.top + fBorderInsets.bottom ) );
		setMetrics( f, c );

		// The flag is cleared before the frame is drawn so that the fDrawProc callback can set it
		// if the native draw reports the title area; otherwise region 1 is queried below.
		fTextRectValid = false;
		sAppearanceGraphics.drawWindowFrame( g, fThemeKind, fInBounds, isActive ? 1 : 0, fMetrics, attributes, fDrawProc, isActive ? 1 : 0 );

		// Rollover redraws all widgets in state 6, and widget state 2 redraws only the widget that
		// whichWidget reports.
		if ( twc.getRolloverState() )
			drawAllWidgets( g, f.isSelected(), true, attributes );

		if ( twc.getWidgetState() == 2 )
			drawOneWidget( g, 2, f.isSelected(), twc.whichWidget(), attributes );

		Icon frameIcon = f.getFrameIcon();
		String sTitle = f.getTitle();

		if ( ( frameIcon != null ) || ( ( sTitle != null ) && ( sTitle.length() > 0 ) ) )
		{
			if ( !fTextRectValid )
			{
				if ( fContentRect == null )
					fContentRect = new RectStruct();
				sAppearanceGraphics.getWindowRegionBounds( fThemeKind, fInBounds, isActive ? 1 : 0, fMetrics, attributes, ( short ) 1, fContentRect );
				fTextRect.x = fContentRect.getLeft();
				// The top is clamped at 0 so the title area never starts above the component.
				fTextRect.y = Math.max( fContentRect.getTop(), 0 );
				fTextRect.width = fContentRect.getRight() - fTextRect.x;
				fTextRect.height = fContentRect.getBottom() - fContentRect.getTop();
			}

			// Clipping to the title area keeps the icon and text inside it, and the old clip is
			// restored afterwards.
			Shape oldClip = g.getClip();
			g.clipRect( fTextRect.x, fTextRect.y, fTextRect.width, fTextRect.height );

			if ( frameIcon != null )
			{

				frameIcon.paintIcon( c, g, fTextRect.x, fTextRect.y );
				// The title text starts after the icon; for example a rectangle at x=20, width 200
				// with a 16-pixel icon becomes x=36, width 184.
				fTextRect.x += frameIcon.getIconWidth();
				fTextRect.width -= frameIcon.getIconWidth();
			}
			if ( sTitle != null )
			{
				Font oldFont = g.getFont();
				if ( fThemeKind == 8 )
					g.setFont( UIManager.getFont( "InternalFrame.paletteTitleFont" ) );
				else
					g.setFont( UIManager.getFont( "InternalFrame.titleFont" ) );

				setThemeTextColor( f, g );
				FontMetrics fm = g.getFontMetrics();
				// The baseline sits leading plus descent plus one above the rectangle bottom; for
				// example y=4, height 16, leading 0 and descent 3 give textY = 4 + 16 - 4 = 16.
				int fontHeight = fm.getLeading() + fm.getDescent() + 1;
				int textY = fTextRect.y + fTextRect.height - fontHeight;
				g.drawString( sTitle, fTextRect.x, textY );
				g.setFont( oldFont );
			}
			g.setClip( oldClip );
		}
	}


	boolean isDirty( JInternalFrame f )
	{
		// Any non-null value other than the Boolean.FALSE constant marks the frame modified, which
		// sets bit 0x200.
		Object o = f.getClientProperty( "windowModified" );
		if ( o == null || o == Boolean.FALSE )
			return false;
		return true;
	}

	public Insets getBorderInsets( Component c )
	{
		// The same Insets object is returned on every call and updated in place, so earlier
		// callers see later values.
		if ( fBorderInsets == null )
			fBorderInsets = new Insets( 0, 0, 0, 0 );

		// A component that is not a frame gets the cached insets unchanged, which are zeros on the
		// first call.
		if ( ! ( c instanceof JInternalFrame ) )
			return fBorderInsets;

		JInternalFrame f = ( JInternalFrame )c;

		// This mask leaves out the iconified bit 0x100 and the resizable bit 1 that setAttributes
		// would add.
		int attributes = 0;

		boolean isActive = f.isSelected();
		attributes |= f.isIconifiable() ? 0x40 : 0;
		attributes |= f.isMaximizable() ? ( 3 << 3 ) : 0;
		attributes |= f.isClosable() ? 0x20 : 0;
		attributes |= isDirty( f ) ? 0x200 : 0;
		String title = f.getTitle();
		// change the attributes based on the title
		attributes |= ( ( ( title != null ) && ( !title.equals( "" ) ) ) || ( f.getFrameIcon() != null ) ) ? 0x80 : 0;

		// A 100 by 100 probe at the origin turns the structure-region bounds into insets; for
		// example bounds of -6, -22, 106, 107 give insets 6, 22, 6, 7, and kind-0 shadow insets
		// raise these to 7, 23, 7, 9.
		setInBounds( 0, 0, 100, 100 );
		setMetrics( f, c );
		if ( fContentRect == null )
			fContentRect = new RectStruct();
		sAppearanceGraphics.getWindowRegionBounds( fThemeKind, fInBounds, isActive ? 1 : 0, fMetrics, attributes, kWindowStructureRgn, fContentRect );
		fBorderInsets.left = -fContentRect.getLeft();
		fBorderInsets.top = -fContentRect.getTop();
		fBorderInsets.right = fContentRect.getRight() - 100;
		fBorderInsets.bottom = fContentRect.getBottom() - 100;
		if ( fShadowInsets != null )
		{
			fBorderInsets.left += fShadowInsets.left;
			fBorderInsets.top += fShadowInsets.top;
			fBorderInsets.right += fShadowInsets.right;
			fBorderInsets.bottom += fShadowInsets.bottom;
		}

		return fBorderInsets;
	}

	static void drawGrowBox( Graphics g, int x, int y, boolean isActive, boolean isSelected )
	{
		sAppearanceGraphics.drawWindowGrowBox( g, x, y, isActive, isSelected ? 1 : 0 );
	}

	void drawAllWidgets( Graphics g, boolean isActive, boolean isRollover, int attributes )
	{
		// Rollover uses state 6 whatever isActive is; otherwise active frames use 1 and inactive
		// ones use 0.
		int drawState = 0;
		if ( isRollover )
			drawState = 6; // rollover state
		else
			drawState = isActive ? 1 : 0;

		sAppearanceGraphics.drawTitleBarWidgets( g, fThemeKind, fInBounds, drawState, fMetrics, attributes, isActive ? 1 : 0 );
	}

	void drawOneWidget( Graphics g, int drawState, boolean isActive, short whichWidget, int attributes )
	{
		sAppearanceGraphics.drawTitleBarWidget( g, fThemeKind, fInBounds, drawState, fMetrics, attributes, whichWidget, isActive ? 1 : 0 );
	}


	void repaintWidgets( JInternalFrame f, JComponent c, ThemeWindowListener.ThemeWindowClient twc )
	{
		// A selected frame repaints the whole top border strip; otherwise only a fixed strip from
		// x=3 is repainted, 33 pixels wide for kind 8 and 66 otherwise.
		if ( f.isSelected() )
		{
			int x = 0;
			int y = 0;
			int width = c.getWidth();
			int height = c.getHeight();

			if ( fBorderInsets == null )
				getBorderInsets( c );

			f.repaint( x, y, width, fBorderInsets.top );
		}
		else
		{
			int x = 3;
			int y = 0;
			int width = ( fThemeKind == 8 ? 33 : 66 );
			int height = fBorderInsets.top;
			f.repaint( x, y, width, height );
		}
	}


	public boolean drawDesktop( Component c, Graphics g, int x, int y, int width, int height )
	{
		setInBounds( x, y, width, height );
		return sAppearanceGraphics.drawDesktop( g, fInBounds );
	}

	public boolean getRegionHit( Component c, int xP, int yP, short[] l )
	{
		return getRegionHit( ( JInternalFrame )c, c, xP, yP, l );
	}

	/**
	 * The result and the array contents come from getWindowRegionHit, and the frame is laid out
	 * the same way paintBorder lays it out, so hits line up with what was drawn.
	 */
	public boolean getRegionHit( JInternalFrame f, Component c, int xP, int yP, short[] l )
	{
		boolean isActive = f.isSelected();
		int attributes = setAttributes( f );

		int inContentRgn = 0;

		if ( fPoint == null )
			fPoint = new PointStruct();
		// Coordinates are narrowed to 16-bit shorts, so values beyond the short range wrap.
		fPoint.setH( ( short ) xP );
		fPoint.setV( ( short ) yP );
		// This reads fBorderInsets, so getBorderInsets must already have run for this kind; bounds
		// are in component-local coordinates.
		setInBounds( fBorderInsets.left, fBorderInsets.top, ( ( JComponent )c ).getWidth() - ( fBorderInsets.right + fBorderInsets.left ),
					 ( ( JComponent )c ).getHeight() - ( fBorderInsets.top + fBorderInsets.bottom ) );
		setMetrics( f, c );
		return sAppearanceGraphics.getWindowRegionHit( fThemeKind, fInBounds, isActive ? 1 : 0, fMetrics, attributes, fPoint, l );
	}

	short themeTextConstant( JComponent comp )
	{
		// Selected frames use 7 and unselected ones use 8.
		return ( ( ( JInternalFrame )comp ).isSelected() ) ? ( short ) 7 : ( short ) 8;
	}


	public void setThemeTextColor( JComponent c, Graphics g )
	{
		c.getForeground();
		g.setColor( getThemeTextColor( c ) );
	}

	/**
	 * The bits are 0x100 for iconified, 0x40 for iconifiable, 1 for resizable, 0x18 for
	 * maximizable, 0x20 for closable, 0x200 for modified, and 0x80 for a non-empty title or an
	 * icon; for example a closable, resizable frame with a title gives 0xA1.
	 */
	protected int setAttributes( JInternalFrame f )
	{
		int attributes = 0;
		attributes |= f.isIcon() ? 0x100 : 0;
		attributes |= f.isIconifiable() ? 0x40 : 0;
		attributes |= f.isResizable() ? 1 : 0;
		attributes |= f.isMaximizable() ? ( 3 << 3 ) : 0;
		attributes |= f.isClosable() ? 0x20 : 0;
		attributes |= isDirty( f ) ? 0x200 : 0;
		String title = f.getTitle();
		// change the attributes based on the title
		attributes |= ( ( ( title != null ) && ( !title.equals( "" ) ) ) || ( f.getFrameIcon() != null ) ) ? 0x80 : 0;
		return attributes;
	}

	protected void setMetrics( JInternalFrame f, Component c )
	{
		// The metrics struct is made once, and its metric size is set only at that point.
		if ( fMetrics == null )
		{
			fMetrics = new ThemeWindowMetricsStruct();
			fMetrics.setMetricSize( ( short ) 12 );
		}

		String title = f.getTitle();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		FontMetrics fm = toolkit.getFontMetrics( UIManager.getFont( "InternalFrame.titleFont" ) );
		int titleWidth = 0;
		int titleHeight = fm.getAscent();

		if ( title != null )
			titleWidth = SwingUtilities.computeStringWidth( fm, title );

		Icon frameIcon = f.getFrameIcon();
		if ( frameIcon != null )
		{
			// The icon adds to the width, and the height is the larger of the two; for example
			// font ascent 12, title width 80 and a 16 by 16 icon give width 96 and height 16.
			titleWidth += frameIcon.getIconWidth();
			titleHeight = Math.max( titleHeight, frameIcon.getIconHeight() );
		}
		// Both values are narrowed to short, so sizes above 32767 wrap.
		fMetrics.setTitleWidth( ( short ) titleWidth );
		fMetrics.setTitleHeight( ( short ) titleHeight );
	}

	public void WindowTitleDrawing( int boundsPtr, short depth, boolean colorDevice, int userData )
	{
		// Called back through fDrawProc during drawWindowFrame; it records the title area and
		// marks it valid so paintBorder skips the region query.
		RectStruct rs = new RectStruct( new DataPointer( boundsPtr, 8 ), 0 );
		fTextRect.x = rs.getLeft();
		fTextRect.y = rs.getTop();
		fTextRect.width = rs.getRight() - fTextRect.x;
		fTextRect.height = rs.getBottom() - fTextRect.y;
		fTextRectValid = true;
	}

	protected Insets fShadowInsets = null;

	/**
	 * This closure wraps this instance and is passed as the title-drawing callback in every frame
	 * draw.
	 */
	protected final WindowTitleDrawingClosureUPP fDrawProc = new WindowTitleDrawingClosureUPP( this );

	protected ThemeWindowMetricsStruct fMetrics;
	Rectangle fTextRect = new Rectangle( 0, 0, 0, 0 );

	/**
	 * This region code is used to query the whole window structure when deriving insets.
	 */
	private final static short kWindowStructureRgn = 32;

	protected PointStruct fPoint;
	protected RectStruct fContentRect;

	protected boolean fTextRectValid = false;
	protected final short fThemeKind;
	/**
	 * The border insets are filled by getBorderInsets and shared by painting, hit testing and
	 * repaintWidgets.
	 */
	protected Insets fBorderInsets;
}
