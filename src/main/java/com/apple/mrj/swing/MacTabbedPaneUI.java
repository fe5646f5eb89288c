/*
 * Swing tabbed-pane delegate that draws tabs and the content border through the theme from
 * ThemeTabPane.tabPane(), falling back to plain filled rectangles when the theme's drawTab reports
 * failure. Layout reuses the basic tab rectangles, snaps tab heights (widths for side tabs) to 19
 * or 24 pixels, and centers all tabs when the first run is not padded. paint walks the tab runs,
 * and for each visible tab paintTabNormal lets the theme fill fContentRect, which paintContents
 * then uses as its clip and label area, so those two steps must stay in that order. MouseHandler
 * tracks one pressed tab through fTrackingTab and fIsPressed, which painting also reads, and
 * selects it only on release over that tab.
 */
package com.apple.mrj.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.text.View;

public class MacTabbedPaneUI extends BasicHTMLTabbedPaneUI implements ThemeConstants
{
	/**
	 * Every theme use in this class, for painting and for sounds, goes through this call.
	 */
	ThemeTabPane getTheme() { return ThemeTabPane.tabPane(); }

	public static ComponentUI createUI(JComponent c) {
		return new MacTabbedPaneUI();
	}

	protected void installListeners()
	{
		super.installListeners();
		// Registering the same handler as a motion listener is what delivers mouseDragged to
		// MouseHandler; the cast holds because createMouseListener returns a MouseInputAdapter
		// subclass.
		if (mouseListener != null)
			tabPane.addMouseMotionListener((MouseMotionListener)mouseListener);
	}

	protected void installDefaults()
	{
		super.installDefaults();
		// Only a font supplied by the look and feel (a UIResource) is replaced, so a font the
		// application set stays; a missing TabbedPane.useSmallLayout entry counts as false, and
		// the static flag also moves the text baseline in paintContents.
		if( tabPane.getFont() instanceof UIResource ) {
			Boolean b = (Boolean) UIManager.get( "TabbedPane.useSmallLayout" );
			sSmallTabs = (b != null && b == Boolean.TRUE);
			if (sSmallTabs) tabPane.setFont( UIManager.getFont( "TabbedPane.smallFont" ) );
		}
	
		// Extra room inside the content border, given for TOP placement (top 0, left 5, bottom 5,
		// right 5); getContentDrawingInsets rotates it for other placements.
		contentDrawingInsets = new Insets(0,5,5,5);
		// Side-tab insets are static and read from UIManager once, on the first install;
		// getTabInsets returns them for LEFT and RIGHT.
		if (sLeftTabInsets == null) {
			sLeftTabInsets = UIManager.getInsets("TabbedPane.leftTabInsets");
			sRightTabInsets = UIManager.getInsets("TabbedPane.rightTabInsets");
		}
	}
	
	protected void uninstallDefaults()
	{
		contentDrawingInsets = null;
	}
	
	protected MouseListener createMouseListener()
	{
		return new MouseHandler();
	}

	protected PropertyChangeListener createPropertyChangeListener()
	{
		return new MacPropertyChangeHandler();
	}

	protected LayoutManager createLayoutManager()
	{
		return new MacTabbedPaneUI.TabbedPaneLayout();
	}

	/**
	 * Scratch rectangles reused for every tab during paint: drawTab writes the tab's inner area
	 * into fContentRect, and layoutLabel fills the icon and text rects.
	 */
	Rectangle fContentRect = new Rectangle();
	Rectangle fIconRect = new Rectangle();
	Rectangle fTextRect = new Rectangle();

	static final int kTabOverlap = 3;
	/**
	 * calculateTabHeight and calculateTabWidth snap tab extents to these two sizes.
	 */
	static final int kSmallTabHeight = 19;
	static final int kLargeTabHeight = 24;

	public void paint(Graphics g, JComponent c)
	{
		int selectedIndex = tabPane.getSelectedIndex();
		int tabPlacement = tabPane.getTabPlacement();
		int tabCount = tabPane.getTabCount(), i;

		// rects is sized by the last layout; if tabs were added or removed since then, layout is
		// recomputed before rects is indexed by tab index.
		if (tabCount != rects.length) {
			MacTabbedPaneUI.TabbedPaneLayout layout = (MacTabbedPaneUI.TabbedPaneLayout) tabPane.getLayout();
			layout.calculateLayoutInfo();
		}

		Rectangle clipRect = g.getClipBounds();
		Insets insets = tabPane.getInsets();

		// Paint content border.
		paintContentBorder(g, tabPlacement, selectedIndex);

		boolean en = tabPane.isEnabled();
		boolean active = isFrameActive();
		// Runs are painted from last to first; run i covers tabRuns[i] up to one before the next
		// run's start, and for the last run the wrap to tabRuns[0] normally gives 0, so it ends at
		// tabCount - 1. Example: tabRuns {0, 3}, tabCount 5: run 1 is tabs 3 to 4, run 0 is tabs 0
		// to 2.
		for (i = runCount - 1; i >= 0; i--) {
			int start = tabRuns[i];
			int next = tabRuns[i == runCount - 1? 0 : i+1];
			int end = (next != 0? next - 1 : tabCount - 1);
			for (int j = start; j <= end; j++) {
				// Only tabs crossing the clip are repainted.
				if (rects[j].intersects(clipRect)) {
					paintTabNormal(g, tabPlacement, rects, j, fIconRect, fTextRect, en, active);
				}
			}
		}
	}
	
	protected void paintContents(Graphics g, int tabPlacement, int tabIndex, Rectangle iconRect, Rectangle textRect, boolean isSelected)
	{
		String title = tabPane.getTitleAt(tabIndex);
		Font font = tabPane.getFont();
		FontMetrics metrics = g.getFontMetrics( font );
		Icon icon = getIconForTab( tabIndex );

		// The caller's clip is saved and restored at the end, so the background, label and HTML
		// view stay inside the area the theme reported.
		Shape clipRect = g.getClip();
		g.clipRect(fContentRect.x, fContentRect.y, fContentRect.width, fContentRect.height);
		layoutLabel(tabPlacement, metrics, tabIndex, title, icon,
							  fContentRect, iconRect, textRect, false);

		Color bgColor = tabPane.getBackgroundAt(tabIndex);
		// Only a per-tab background the application set (not a UIResource) is painted, as a
		// rounded fill over the content area.
		if (!(bgColor instanceof UIResource)) {
			g.setColor(bgColor);
			g.fillRoundRect(fContentRect.x, fContentRect.y, fContentRect.width, fContentRect.height, 5, 5);
		}

		Vector htmlViews = getHtmlViews();
		View v;
		// When the title has an HTML View, that view paints the text and no icon is drawn;
		// otherwise the plain title and the icon are drawn.
		if ((htmlViews != null) && ( (v = (View)htmlViews.elementAt(tabIndex)) != null)) {
			v.paint(g, textRect);
		} else {
			Color fg = tabPane.getForegroundAt(tabIndex);
			// A default foreground lets the theme pick the text color from selected, pressed (the
			// tracked tab while fIsPressed) and enabled state.
			if (fg instanceof UIResource)
				getTheme().setThemeTextColor(g, isSelected, fIsPressed && tabIndex == fTrackingTab, tabPane.isEnabledAt(tabIndex));
			else
				g.setColor(fg);
			g.setFont(font);
			// Small tabs place the baseline one pixel lower than the ascent alone would.
			if (sSmallTabs)
				g.drawString(title, textRect.x, textRect.y + metrics.getAscent() + 1);
			else
				g.drawString(title, textRect.x, textRect.y + metrics.getAscent());
			paintIcon(g, tabPlacement, tabIndex, icon, iconRect, isSelected );
		}
		g.setClip(clipRect);
	}

	protected void paintTabNormal(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex,
									Rectangle iconRect, Rectangle textRect, boolean en, boolean active) 
	{
		Rectangle tabRect = rects[tabIndex];
		boolean isSelected = tabPane.getSelectedIndex() == tabIndex;
		// drawTab paints the tab and writes its inner area into fContentRect; its return value
		// says whether the theme drew the tab.
		boolean success = getTheme().drawTab(g, tabPlacement, isSelected, (fIsPressed && tabIndex == fTrackingTab), en && tabPane.isEnabledAt(tabIndex), active,
							tabRect.x, tabRect.y, tabRect.width, tabRect.height, fContentRect);
		
		// Fallback when the theme did not draw: the content area is the whole tab rect, filled
		// gray while pressed, light gray when selected, white otherwise, with a black outline.
		if (!success) {
			fContentRect.x = tabRect.x;
			fContentRect.y = tabRect.y;
			fContentRect.width = tabRect.width;
			fContentRect.height = tabRect.height;
			g.setColor( (fIsPressed && tabIndex == fTrackingTab)? Color.gray :
						((isSelected)? Color.lightGray : Color.white ) );
			g.fillRect(fContentRect.x, fContentRect.y, fContentRect.width, fContentRect.height);
			g.setColor( Color.black );
			g.drawRect(fContentRect.x, fContentRect.y, fContentRect.width, fContentRect.height);
			success = true;
		}
		if (success) {
			// With the lightweight appearance the label area becomes the whole tab, replacing what
			// drawTab reported.
			if (AbstractTheme.sLightweightAppearance) {
				textRect.setBounds(tabRect);
				fContentRect.setBounds(tabRect);
			}
			paintContents(g, tabPlacement, tabIndex, iconRect, textRect, isSelected);
		}
	}

	protected Insets getContentBorderInsets(int tabPlacement)
	{
		Insets contentDrawing = getContentDrawingInsets(tabPlacement);
		// Returns the placement-rotated border insets plus the rotated drawing insets, written
		// into the shared currentContentBorderInsets, which the next call overwrites. Example for
		// TOP with border insets of 2 on every side: top 2, left 7, bottom 7, right 7.
		BasicTabbedPaneUI.rotateInsets( contentBorderInsets, currentContentBorderInsets, tabPlacement );
		currentContentBorderInsets.left += contentDrawing.left;
		currentContentBorderInsets.right += contentDrawing.right;
		currentContentBorderInsets.top += contentDrawing.top;
		currentContentBorderInsets.bottom += contentDrawing.bottom;	
		return currentContentBorderInsets;
	}

	protected Insets getContentDrawingInsets(int tabPlacement)
	{
		BasicTabbedPaneUI.rotateInsets( contentDrawingInsets, currentContentDrawingInsets, tabPlacement );
		return currentContentDrawingInsets;
	}

	boolean isFrameActive() {
		Object active = tabPane.getClientProperty("Frame.active");
		// A pane without the Frame.active property counts as active; otherwise only the
		// Boolean.TRUE instance does.
		return (active == null || active == Boolean.TRUE);
	}
	
	protected void paintContentBorderTopEdge( Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h )
	{
		// The theme draws the whole content border in this one call, which is why the other three
		// edge methods are empty.
		getTheme().drawTabPane(getContentDrawingInsets(tabPlacement), g, tabPlacement, tabPane.isEnabled(), isFrameActive(), x, y, w, h);
	}

	protected void paintContentBorderLeftEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h) {}
	protected void paintContentBorderBottomEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h) {}
	protected void paintContentBorderRightEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h) {}

	Rectangle[] getRects()
	{
		return rects;
	}

	public class MacPropertyChangeHandler extends PropertyChangeHandler
	{
		public void propertyChange( PropertyChangeEvent e ) 
		{
			// Frame.active changes stop here and never reach the basic handler.
			if( e.getPropertyName().equals( "Frame.active" ) ) {
				return;
			} else {
				super.propertyChange( e );
			}
		}	
	}
	
	public class TabbedPaneLayout extends BasicTabbedPaneUI.TabbedPaneLayout
	{
		protected void calculateTabRects(int tabPlacement, int tabCount)
		{
			super.calculateTabRects( tabPlacement, tabCount );
			// The shift makes the gap before the first tab equal the gap after the last. Example:
			// width 400, first x 2, last right edge 202 gives pad (400 - 202 - 2) / 2 = 98, so
			// tabs span 100 to 300.
			if( ! shouldPadTabRun( tabPlacement, 0 ) ) {
				Rectangle rects[] = MacTabbedPaneUI.this.getRects();
				if( rects.length <= 0 ) return;
				
				int last = rects.length - 1;
				Dimension sz = tabPane.getSize();
				if( tabPlacement != LEFT && tabPlacement != RIGHT ) {
					// Center the tabs horizontally.
					int x = rects[0].x;
					int rightX = rects[last].x + rects[last].width;
					int pad = (sz.width - rightX - x) / 2;
					for( int i = 0; i <= last; i++ ) {
						rects[i].x += pad;
					}
					return;
				}

				// Center the tabs vertically.
				int y = rects[0].y;
				int bottomY = rects[last].y + rects[last].height;
				int pad = (sz.height - bottomY - y) / 2;
				for( int i = 0; i <= last; i++ ) {
					rects[i].y += pad;
				}
			}
		}
	}

	JTabbedPane _tabPane()
	{
		return tabPane;
	}

	/**
	 * Returning false keeps the selected tab's run where layout placed it rather than moving it
	 * next to the content.
	 */
	protected boolean shouldRotateTabRuns( int placement ) { return false; }

	protected boolean shouldPadTabRun(int tabPlacement, int run)
 	{
		return super.shouldPadTabRun( tabPlacement, run );
	}

	public class MouseHandler extends MouseInputAdapter
	{
		public void mouseDragged(MouseEvent e)
		{
			// Only a press on an unselected tab starts tracking; the pointer counts as inside only
			// over that same enabled tab, and only a change repaints it and plays action 1 on
			// re-entering or 2 on leaving.
			if (fTrackingTab >= 0) {
				boolean inside = fIsPressed;
				fIsPressed = (getCurrentTab(e) == fTrackingTab);
				if (inside != fIsPressed) {
					JTabbedPane pane = (JTabbedPane)e.getSource();
					pane.repaint(getRects()[fTrackingTab]);
					getTheme().playSoundForAction(fIsPressed ? 1 : 2);
				}
			}
		}
		
		public void mouseReleased(MouseEvent e)
		{
			// The tab is selected only if the button comes up while still over the tracked tab;
			// tracking ends either way.
			if ( fTrackingTab >=0 ) {
				if (fIsPressed) {
					JTabbedPane pane = (JTabbedPane)e.getSource();
					fIsPressed = false;
					pane.setSelectedIndex(fTrackingTab);
					pane.repaint(getRects()[fTrackingTab]);
					getTheme().playSoundForAction(3);
				}
				fTrackingTab = -1;
			}
		}
		
		public void mousePressed(MouseEvent e)
		{
			JTabbedPane tabPane = (JTabbedPane)e.getSource();
			if (!tabPane.isEnabled()) {
				fTrackingTab = -1;
				return;
			}
			fTrackingTab = getCurrentTab(e);
			if (fTrackingTab == -1)
				return ;
			// Pressing the already selected tab only takes focus and repaints; it is not tracked,
			// so drag and release then do nothing.
			if (fTrackingTab == tabPane.getSelectedIndex()) {
				tabPane.requestFocus();
				tabPane.repaint(getRects()[fTrackingTab]);
				fTrackingTab = -1;
				return ;
			}
			fIsPressed = true;
			tabPane.repaint(getRects()[fTrackingTab]);
			getTheme().playSoundForAction(0);
		}

		int getCurrentTab(MouseEvent e)
		{
			JTabbedPane tabPane = (JTabbedPane)e.getSource();
			int which = tabForCoordinate(tabPane, e.getX(), e.getY());
			// Disabled tabs and points outside every tab both give -1.
			if (which >= 0 && tabPane.isEnabledAt(which))
				return which;
			return -1;
		}
	}
	
	/**
	 * -1 means no tab is tracked; set on press, cleared on release or when the pressed tab is
	 * already selected.
	 */
	protected int fTrackingTab = -1;
	/**
	 * True while the pointer is over the tracked tab; painting then draws that tab as pressed.
	 */
	protected boolean fIsPressed = false;

	protected Insets contentDrawingInsets = new Insets(0,0,0,0);
	protected Insets currentContentDrawingInsets = new Insets(0,0,0,0);
	protected Insets currentContentBorderInsets = new Insets(0,0,0,0);

	protected static Insets sLeftTabInsets = null;
	protected static Insets sRightTabInsets = null;
	private static boolean sSmallTabs;

	protected int getTabLabelShiftX(int tabPlacement, int tabIndex, boolean isSelected) { return 0; }
	protected int getTabLabelShiftY(int tabPlacement, int tabIndex, boolean isSelected) { return 0; }
	/**
	 * a is the tab placement: TOP and BOTTOM use the basic tabInsets, LEFT the static left insets,
	 * and any other value the right insets.
	 */
	protected Insets getTabInsets(int a, int b)
	{
		if (a == JTabbedPane.TOP || a == JTabbedPane.BOTTOM)
			return tabInsets;
		else
			return (a==JTabbedPane.LEFT?sLeftTabInsets:sRightTabInsets);
	}
	/**
	 * Top and bottom tabs are snapped up: 19 or less becomes 19, 20 to 24 becomes 24, taller
	 * stays. Example: 17 gives 19, 22 gives 24, 30 stays 30.
	 */
	protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight)
	{
		int r = super.calculateTabHeight(tabPlacement, tabIndex, fontHeight);
		if (tabPlacement == JTabbedPane.TOP || tabPlacement == JTabbedPane.BOTTOM) {
			if (r <= kSmallTabHeight) r = kSmallTabHeight;
			else if (r <= kLargeTabHeight) r = kLargeTabHeight;
		}
		return r;
	}
	/**
	 * Same snapping as calculateTabHeight, applied to the width of LEFT and RIGHT tabs.
	 */
	protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics)
	{
		int r = super.calculateTabWidth(tabPlacement, tabIndex, metrics);
		if (tabPlacement == JTabbedPane.LEFT || tabPlacement == JTabbedPane.RIGHT) {
			if (r <= kSmallTabHeight) r = kSmallTabHeight;
			else if (r <= kLargeTabHeight) r = kLargeTabHeight;
		}
		return r;
	}
	/**
	 * Repaints only the content-border strip beside the tab area: for TOP and LEFT the origin
	 * moves past the tab area and the height or width becomes the matching content inset; for
	 * BOTTOM and RIGHT only the height or width shrinks to the inset, with the origin left at the
	 * pane insets.
	 */
	protected void repaintContentBorderEdge()
	{
		int tabWidth = tabPane.getWidth();
        int tabHeight = tabPane.getHeight();
        Insets insets = tabPane.getInsets();

        int x = insets.left;
        int y = insets.top;
        int w = tabWidth - insets.right - insets.left;
        int h = tabHeight - insets.top - insets.bottom;

        int tabPlacement = tabPane.getTabPlacement();
        Insets contentInsets = getContentBorderInsets(tabPlacement);

		switch (tabPlacement) {
		case LEFT:
			x += calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
			w = contentInsets.left;
			break;
		case RIGHT:
			w = contentInsets.right;
			break;
		case BOTTOM:
			h = contentInsets.bottom;
			break;
		case TOP:
		default:
			y += calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
			h = contentInsets.top;
		}

		tabPane.repaint(x, y, w, h);
	}
}
