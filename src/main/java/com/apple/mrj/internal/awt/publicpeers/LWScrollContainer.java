/*
 * Draws a bordered scrolling area with optional horizontal and vertical scrollbars around one
 * child. Work that depends on the child (adjustables, layout, positioning) is left to abstract
 * hooks a subclass supplies. initialize reads the display policy and the child bounds to decide
 * which scrollbars start visible, and childResized recomputes that when the content size changes,
 * then lays out the scrollbars again and repaints. handleEvent routes mouse, key and wheel events,
 * tracking whether the pointer is over a scrollbar for the cursor, and scroll requests reach the
 * adjustables through setScrollPosition. An inner timer replays the latest mouse event on each
 * tick for autoscroll.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.basepeers.VComponentPeer;
import com.apple.mrj.internal.awt.cursors.CursorManager;
import com.apple.mrj.internal.awt.events.MouseWheelEvent;
import com.apple.mrj.internal.awt.guirenderer.GUIRenderer;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import jdk13.sun.misc.Timeable;
import jdk13.sun.misc.Timer;

public abstract class LWScrollContainer extends VComponentPeer implements ToolkitPeer {
	private static final boolean DEBUG = false;
	
	/**
	 * Both scrollbars are created even when the policy never shows them. Whether each one is shown
	 * is tracked only by fHScrollVis and fVScrollVis, and those flags guard every paint and hit
	 * test.
	 */
	LWScrollBar fHorizontalScrollbar = new LWScrollBar(true);
	LWScrollBar fVerticalScrollbar = new LWScrollBar(false);
	protected EventAutoscrollTimer fAutoscrollTimer;
	
	protected boolean fHasScrollbars;
	protected boolean fWindowActive;
	/**
	 * checkGrowZone sets this only when both scrollbars are visible. setScrollbarBounds uses it to
	 * shorten a lone scrollbar by kScrollbarWidth.
	 */
	protected boolean fInGrowZone = false;
	protected static final short kScrollbarWidth = 16;
	protected boolean fCanHideScrollbars;
	protected boolean fHScrollVis = false;
	protected boolean fVScrollVis = false;
	protected boolean fChildNeedsLayout = false;

	protected boolean fOverScrollbars = false;
	
	/**
	 * The x and y fields hold the content's scroll offset, and width and height hold the content
	 * size recorded by childResized. The field is never null after initialize.
	 */
	protected Rectangle fChildBounds;
	protected int fBorderInset = 0;
	/**
	 * Gives room for one scrollbar's thickness plus its shortest allowed length on each axis.
	 */
	protected final int kMinWidth = VScrollbarPeer.kScrollbarWidth + VScrollbarPeer.kMinLongDimension;
	protected final int kMinHeight = VScrollbarPeer.kScrollbarWidth + VScrollbarPeer.kMinLongDimension;
	
	protected abstract int getDisplayPolicy();
	protected abstract void layoutChild();
	protected abstract Adjustable getHAdjustable();
	protected abstract Adjustable getVAdjustable();
	protected abstract void paintChild(boolean paintAll, Component child);
	protected abstract void finishChildResized(int childWidth, int childHeight);
	protected abstract void initializeChildBounds();
	protected abstract void updateChildView();
	protected abstract void updateChildPosition();
	
	public LWScrollContainer(Component component) {
		super(component);
	}
	
	/**
	 * The child bounds must be known before createScrollBars runs, because it compares them with
	 * the pane size. The null fallback gives an empty rectangle, so with SCROLLBARS_AS_NEEDED and
	 * no child, neither scrollbar is shown.
	 */
	public synchronized void initialize() {
		super.initialize();
		
		int policy = getDisplayPolicy();
		fHasScrollbars = (policy != ScrollPane.SCROLLBARS_NEVER);
		fCanHideScrollbars = (policy == ScrollPane.SCROLLBARS_AS_NEEDED);
		fWindowActive = getOwningWindow().isHighlighted();
		
		initializeChildBounds();
		if (fChildBounds == null)
			fChildBounds = new Rectangle(0,0,0,0);
		
		if (fHasScrollbars)
			createScrollBars();
	}
	
	public Dimension getMinimumSize() {
		return new Dimension(kMinWidth, kMinHeight);
	}

	protected int getWidthInset() {
		// Counts the border on both sides plus 15 when the vertical scrollbar shows. For example,
		// with a border of 2 and the vertical scrollbar visible, the result is 4 + 15 = 19.
		return 2 * fBorderInset + (fVScrollVis ? 15 : 0);
	}

	protected int getHeightInset() {
		return 2 * fBorderInset + (fHScrollVis ? 15 : 0);
	}

	/*
	 * Get the insets consisting of the border and whatever scrollbars are visible.
	 * The returned insets should be used as the bounds for the child when it needs
	 * to be painted.
	 */
	public Insets getInsets() {
		return new Insets(fBorderInset, fBorderInset, getHeightInset(), getWidthInset());
	}
	
	public Rectangle getChildAreaBounds() {
		// Gives the same rectangle as getHighlightBounds. For example, a 200x100 pane with no
		// border and both scrollbars visible gives (0, 0, 185, 85).
		return new Rectangle(fBorderInset, fBorderInset, fBounds.width - getWidthInset(), fBounds.height - getHeightInset());
	}

	/*
	 * Return true if the x,y point lies in one of the visible scrollbars.
	 */
	public boolean containsButNotInChildren(int x, int y) {
		// The vertical scrollbar is tested first. The horizontal one is tested only if the point
		// was not already found in the vertical one.
		boolean contains = false;
		// is the point in a vertical scrollbar?
		if (fVScrollVis && (fVerticalScrollbar != null))
			contains = fVerticalScrollbar.getBounds().contains(x,y);
		// if not, is it in a horizontal scrollbar?
		if (!contains && fHScrollVis && (fHorizontalScrollbar != null))
			contains = fHorizontalScrollbar.getBounds().contains(x,y);
		return contains;
	}
	
	/*
	 * Get the bounds in peer coordinate space of the area that
	 * should be highlighted.  This rectangle is the interior of
	 * the scroll pane, minus the scrollbars.
	 */
	Rectangle getHighlightBounds() {
		return new Rectangle(fBorderInset, fBorderInset,
						 fBounds.width - getWidthInset(),
						 fBounds.height - getHeightInset());
	}
	
	Point getChildOffset() {
		return new Point(fBorderInset, fBorderInset);
	}
	
	public int getHScrollbarHeight() {
		return kScrollbarWidth;
	}

	public int getVScrollbarWidth() {
		return kScrollbarWidth;
	}
	
	public Cursor getCursor() {
		if (fOverScrollbars)
			return null;
		return super.getCursor();
	}
	
	public void handleEvent(AWTEvent event) {
		// A consumed input event is dropped before any routing, including the cursor tracking
		// below.
		if ((event instanceof InputEvent) && ((InputEvent)event).isConsumed()) return;

		int eventID = event.getID();
		// This ID range covers press, release, click, move, enter, exit and drag, but not the
		// wheel event handled further down.
		if ((eventID >= MouseEvent.MOUSE_FIRST) && (eventID <= MouseEvent.MOUSE_DRAGGED)) {
			MouseEvent mouseEvent = (MouseEvent)event;
			int x = mouseEvent.getX();
			int y = mouseEvent.getY();

			// a drag that did not start over the scrollbars leaves the cursor alone
			boolean cursorChange = (eventID == MouseEvent.MOUSE_DRAGGED) ? !fOverScrollbars : false;
			if (!cursorChange) {
				boolean newLocationOverScrollBar = false;
				// The pointer counts as over a scrollbar when it is past the right edge of the
				// child area while the vertical bar shows, or past the bottom edge while the
				// horizontal bar shows. A change in that state is reported to CursorManager, and
				// getCursor then returns null while over a scrollbar.
				if ((fVScrollVis && (x > (fBounds.width - getWidthInset()))) || (fHScrollVis && (y > (fBounds.height - getHeightInset()))))
					newLocationOverScrollBar = true;

				if (newLocationOverScrollBar != fOverScrollbars) {
					fOverScrollbars = newLocationOverScrollBar;
					CursorManager.cursorChanged(this);
				}
			}

			// Overload resolution on the MouseEvent type sends this to handleEvent(MouseEvent),
			// not back into this method.
			handleEvent(mouseEvent);
		} else if ((eventID >= KeyEvent.KEY_FIRST) && (eventID <= KeyEvent.KEY_LAST)) {
			handleKey((KeyEvent)event);
		} else if (eventID == 2499) {
			// mouse wheel event
			handleMouseWheel((MouseWheelEvent)(Object)event);
		} else
			super.handleEvent(event);
	}
	
	protected void handleMouseWheel(MouseWheelEvent event) {
		Adjustable hAdjustable = getHAdjustable();
		Adjustable vAdjustable = getVAdjustable();
		
		// Only the vertical unit increment is used, and the horizontal value is passed through
		// unchanged. For example, a rotation of 2 with a unit of 10 and a value of 100 moves the
		// value to 80.
		int change = event.getWheelRotation() * vAdjustable.getUnitIncrement();
		
		setScrollPosition(hAdjustable.getValue(), vAdjustable.getValue() - change);
	}
	
	protected void handleKey(KeyEvent event) {
		if (fHasScrollbars == false) return;

		if (event.getID() != KeyEvent.KEY_PRESSED) return;
		
		int hchange = 0;
		int vchange = 0;
		
		Adjustable hAdjustable = getHAdjustable();
		Adjustable vAdjustable = getVAdjustable();
		// Each change is subtracted from the current value, so the signs are reversed. For
		// example, VK_UP with a unit of 5 moves 50 to 45, and VK_PAGE_DOWN with a block of 40
		// moves 50 to 90. Any key not listed leaves both changes at 0, so nothing happens.
		switch (event.getKeyCode()) {
			case KeyEvent.VK_UP:
				vchange = vAdjustable.getUnitIncrement();
				break;
			case KeyEvent.VK_PAGE_UP:
				vchange = vAdjustable.getBlockIncrement();
				break;
			case KeyEvent.VK_DOWN:
				vchange = -vAdjustable.getUnitIncrement();
				break;
			case KeyEvent.VK_PAGE_DOWN:
				vchange = -vAdjustable.getBlockIncrement();
				break;
			case KeyEvent.VK_LEFT:
				hchange = hAdjustable.getUnitIncrement();
				break;
			case KeyEvent.VK_RIGHT:
				hchange = -hAdjustable.getUnitIncrement();
				break;
			// Home and End set both axes at once and return early, skipping the relative update
			// below.
			case KeyEvent.VK_HOME:
				setScrollPosition(hAdjustable.getMinimum(), vAdjustable.getMinimum());
				return;
			case KeyEvent.VK_END:
				setScrollPosition(hAdjustable.getMaximum(), vAdjustable.getMaximum());
				return;
		}
		if (hchange != 0 || vchange != 0) {
			setScrollPosition(hAdjustable.getValue() - hchange, vAdjustable.getValue() - vchange);
		}
	}

	/**
	 * Uses the same scrollbar hit test as handleEvent. A press on a scrollbar is posted to the
	 * component as a synthesized MOUSE_PRESSED with a click count of 1 and is repainted at once.
	 * Any other press goes to the superclass.
	 */
	public void mousePressed(Point location, int modifiers, long when) {
		if ((modifiers & InputEvent.CTRL_MASK) != 0) {
			// control-clicks go straight to the component
			super.mousePressed(location, modifiers, when);
			return;
		}
		
		// Is the mouse over a scrollbar?
		boolean isScrollbarEvent = false;
		if (fVScrollVis && (location.x > (fBounds.width - getWidthInset())))
			isScrollbarEvent = true;
		if (fHScrollVis && (location.y > (fBounds.height - getHeightInset())))
			isScrollbarEvent = true;

		if (isScrollbarEvent == false) {
			super.mousePressed(location, modifiers, when);
		} else {
			postEventForComponent(newMouseEvent(MouseEvent.MOUSE_PRESSED, when, modifiers, location.x, location.y, 1, false));
			internalPaintForStateChange();
		}
	}

	/**
	 * The scrollbars see the event first. Only after that does a press move focus to a
	 * focus-traversable component.
	 */
	protected void handleEvent(MouseEvent mouseEvent) {
		handleScrollEvents(mouseEvent);
		if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
			if (fComponent.isFocusTraversable()) {
				requestFocus();
			}
		}
	}

	/**
	 * Layout is deferred. paintScrollContainer runs layoutChild on its next pass while this flag
	 * is set, and childResized clears it.
	 */
	public void childAdded(VComponentPeer child) {
		// we will need to layout the child the next time something wants to draw
		fChildNeedsLayout = true;
	}
	
	/**
	 * Action 1 marks the window active, actions 0 and 2 mark it inactive, and action 3 reads the
	 * window's highlight state again. Any other action only reaches the superclass. fWindowActive
	 * selects how the border and scrollbars are drawn.
	 */
	public void notify(int action) {
		super.notify(action);
		
		switch (action) {
		case 1:
			fWindowActive = true;
			break;
		case 0:
			fWindowActive = false;
			break;
		case 2:
			fWindowActive = false;
			break;
		case 3:
			fWindowActive = getOwningWindow().isHighlighted();
			break;
		}
	}
	
	/**
	 * Each visible scrollbar's strip is scheduled for repaint. On an axis without a visible
	 * scrollbar, the position is forced to 0. There is no range check here, since the values go
	 * straight to setValue.
	 */
	public void setScrollPosition(int hIndex, int vIndex) {
		if (fHScrollVis) {
			fComponent.repaint(fBorderInset, fBounds.height - kScrollbarWidth - fBorderInset,
										fBounds.width - getWidthInset(), kScrollbarWidth);
		} else
			hIndex = 0;
					
		if (fVScrollVis) {
			fComponent.repaint(fBounds.width - kScrollbarWidth - fBorderInset, fBorderInset,
										kScrollbarWidth, fBounds.height - getHeightInset());
		} else
			vIndex = 0;
		getHAdjustable().setValue(hIndex);
		getVAdjustable().setValue(vIndex);
	}
	
	/**
	 * Records the new offset first, because updateChildPosition reads it back from fChildBounds.
	 */
	protected void setChildPosition(int x, int y) {
		fChildBounds.x = x;
		fChildBounds.y = y;
		updateChildPosition();
	}
	
	/*
	 * Handle a significant change in the Adjustable.
	 */
	public void setUnitIncrement(Adjustable hvAdjustable, int change) {
		switch (hvAdjustable.getOrientation()) {
			case Adjustable.HORIZONTAL: 
				if (fHScrollVis) ; // How would we implement this?
				break;
			case Adjustable.VERTICAL:
				if (fVScrollVis) ;
				break;
		}		
	}
		
	/*
	 * Position changes in the Adjustable are not acted on here.
	 */
	public void setValue(Adjustable hvAdjustable, int index) {
		switch (hvAdjustable.getOrientation()) {
			default:
				break;
		}		
	}
	
	public void setBounds(int x, int y, int w, int h) {
		// The scrollbars are placed from the new size before the subclass updates the child view.
		super.setBounds(x, y, w, h);
		setScrollbarBounds(w, h);
		updateChildView();
	}
	
	protected void setScrollbarBounds(int width, int height) {
		if (hasHScroll()) {
			int hSbarWidth = width - getWidthInset();
			// A lone scrollbar in the window's grow zone is shortened by one scrollbar width. For
			// a 200x100 pane with no border and only the horizontal bar visible, the bar becomes
			// (0, 85, 184, 16) instead of 200 wide.
			int growVisAdjust = (fVScrollVis == false && fInGrowZone) ? kScrollbarWidth : 0;
			fHorizontalScrollbar.setBounds(new Rectangle(fBorderInset, height - kScrollbarWidth - fBorderInset + 1, hSbarWidth - growVisAdjust, kScrollbarWidth));
			// The adjustable is bound again on every layout, so each scrollbar tracks whatever the
			// subclass currently returns.
			fHorizontalScrollbar.setAdjustable(getHAdjustable());
		}
		
		if (hasVScroll()) {
			int vSbarHeight = height - getHeightInset();
			int growVisAdjust = (fHScrollVis == false && fInGrowZone) ? kScrollbarWidth : 0;
			fVerticalScrollbar.setBounds(new Rectangle(width - kScrollbarWidth - fBorderInset + 1, fBorderInset, kScrollbarWidth, vSbarHeight - growVisAdjust));
			fVerticalScrollbar.setAdjustable(getVAdjustable());
		}
	}
	
	public boolean hasHScroll() {	
		return fHScrollVis;
	}
	
	public boolean hasVScroll() {
		return fVScrollVis;
	}
	
	public void setEnabled(boolean b) {
		super.setEnabled(b);
	}
	
	/**
	 * This Graphics is created on first use and then reused, so the background color is captured
	 * only at that moment.
	 */
	Graphics fChildBackgroundGraphics = null;
	void paintChildAreaBackground() {
		if (fChildBackgroundGraphics == null) {
			fChildBackgroundGraphics = getGraphics();
			fChildBackgroundGraphics.setColor(getBackground());			
		}
		
		Rectangle childBounds = getChildAreaBounds();
		fChildBackgroundGraphics.fillRect(childBounds.x, childBounds.y, childBounds.width, childBounds.height);
	}
	
	protected void paintBorder(boolean keyboardFocused) {
		sync();
		int activeLook = (fWindowActive && isEnabled()) ? 1 : 0;
		Graphics g = getGraphics();
		g.setColor(getBackground());
		// Fills the border band with the background color using fBorderInset + 1 nested
		// rectangles, from the outer edge inward. A border of 2 draws three rectangles.
		for (int i = 0; i <= fBorderInset; i++)
			g.drawRect(i, i, fBounds.width-i-i, fBounds.height-i-i);
		// The frame uses the active look only when the window is active and the peer is enabled.
		GUIRenderer.DrawEditTextFrame(g, new Rectangle(fBorderInset, fBorderInset, fBounds.width - fBorderInset * 2, fBounds.height - fBorderInset * 2), keyboardFocused, activeLook);
	}
	
	void paintHorizontalScrollbar(Graphics g) {
		if (fHScrollVis) fHorizontalScrollbar.paint(g, fWindowActive);
	}

	void paintVerticalScrollbar(Graphics g) {
		if (fVScrollVis) fVerticalScrollbar.paint(g, fWindowActive);
	}
	
	protected Component getScrollChild() {
		return null;
	}
	
	void internalPaintForStateChange() {
		// The finally block makes endPainting run even if painting throws.
		beginPainting();
		try {
			paintScrollContainer(null, false);
		} finally {
			endPainting();
		}
	}
	
	public void reallyDoThePaintOrUpdate(boolean update) {
		paintScrollContainer(null, update);
	}

	public void internalPaintImmediately(Graphics g) {
		paintScrollContainer(g, true);
	}

	Graphics fGraphics = null;

	public void paintScrollContainer(Graphics g, boolean update) {
		// A pane with empty bounds paints nothing at all, not even the border.
		if (fBounds.isEmpty()) return;
		if (g == null) {
			if (fGraphics == null) {
				fGraphics = getGraphics();
			}
			g = fGraphics;
		}
		
		// Order matters. The whole area is cleared, a pending child layout runs, and the child is
		// painted. The border and the visible scrollbars are drawn last so they end up on top.
		g.clearRect(0,0,fBounds.width,fBounds.height);

		if (fChildNeedsLayout)
			layoutChild();

		Component scrollChild = getScrollChild();
		paintChild(false, scrollChild);

		// Grow-zone state is refreshed only when both scrollbars show. setScrollbarBounds reads it
		// the next time it lays out the scrollbars.
		if (fHScrollVis && fVScrollVis)
			checkGrowZone();
		paintBorder(scrollChild == null ? false : scrollChild.hasFocus());

		paintHorizontalScrollbar(g);
		paintVerticalScrollbar(g);
	}
	
	/**
	 * Sorts how content fits on each axis for childResized. It either fits beside the other axis's
	 * scrollbar, fits only by using the 15 pixels that scrollbar would take, or exceeds the pane.
	 */
	private static final int kInsidePane = 0, kUnderScrollBar = 1, kOutsidePane = 2;
	
	protected void createScrollBars() {
		// When scrollbars cannot be hidden, both are shown. The horizontal test runs while
		// fVScrollVis is still unset, so its width inset excludes the vertical bar. The vertical
		// test that follows already counts a horizontal bar chosen here.
		if (fCanHideScrollbars == false || (fChildBounds.width > (fBounds.width - getWidthInset()))) {
			fHScrollVis = true;
		}
		if (fCanHideScrollbars == false || (fChildBounds.height > (fBounds.height - getHeightInset()))) {
			fVScrollVis = true;
		}
		setScrollbarBounds(fBounds.width, fBounds.height);
	}
	
	public void doDispose() {
		super.doDispose();
	}
	
	public void childResized(int contentWidth, int contentHeight) {
		// Clears the pending-layout flag, since a new content size has arrived. Panes whose
		// scrollbars cannot hide just record the size and go on to finishChildResized.
		fChildNeedsLayout = false;
		fChildBounds.width = contentWidth;
		fChildBounds.height = contentHeight;

		if (fCanHideScrollbars) {
			boolean contentSizeChanged = false;
			boolean displayChanged = false;

			int newX = fChildBounds.x;
			int newY = fChildBounds.y;
			// Need to lay out the potential scrollbars and determine the correct position of each
			int horizontalScrollState;
			int verticalScrollState;

			// For a pane 200 wide, content of 180 is inside, content of 190 is under the
			// scrollbar, and content of 210 is outside.
			if (contentWidth <= (fBounds.width - 15)) {
				horizontalScrollState = kInsidePane;
			} else if (contentWidth <= fBounds.width) {
				horizontalScrollState = kUnderScrollBar;
			} else {
				horizontalScrollState = kOutsidePane;
			}

			if (contentHeight <= (fBounds.height - 15)) {
				verticalScrollState = kInsidePane;
			} else if (contentHeight <= fBounds.height) {
				verticalScrollState = kUnderScrollBar;
			} else {
				verticalScrollState = kOutsidePane;
			}

			if (horizontalScrollState == kInsidePane) {  // this fits perfectly.
				fHScrollVis = false;
				displayChanged = true;
				if (newX < 0) {
					contentSizeChanged = true;
					newX = 0;
				}
			} else if (horizontalScrollState == kOutsidePane) { // this won't fit in our pane -- show the scrollbar, but use the same vertical size.
				fHScrollVis = true;
				contentSizeChanged = true;
			} else { // kUnderScrollBar -- it's slightly too wide
				if (verticalScrollState == kUnderScrollBar || verticalScrollState == kInsidePane) {
					// it's low enough to fit underneath the other scrollbar anyway
					fHScrollVis = false;
					displayChanged = true;
					if (newX < 0) {
						contentSizeChanged = true;
						newX = 0;
					}
				} else if (verticalScrollState == kOutsidePane) { // no, it will stick way off the bottom of the window if we do anything
					fHScrollVis = true;
					contentSizeChanged = true;
				}
			}

			if (verticalScrollState == kInsidePane) { // this fits perfectly
				fVScrollVis = false;
				displayChanged = true;
				if (newY < 0) {
					contentSizeChanged = true;
					newY = 0;
				}
			} else if (verticalScrollState == kOutsidePane) {  // won't fit; show scrollbars of same size
				fVScrollVis = true;
				contentSizeChanged = true;
			} else { // straddle case
				if (horizontalScrollState == kUnderScrollBar || horizontalScrollState == kInsidePane) {  // fits under -- don't sweat it.
					fVScrollVis = false;
					displayChanged = true;
					if (newY < 0) {
						contentSizeChanged = true;
						newY = 0;
					}
				} else if (horizontalScrollState == kOutsidePane) { // won't fit -- show it
					fVScrollVis = true;
					contentSizeChanged = true;
				}
			}

			// displayChanged is set whenever either bar is hidden, so any hide also lays out the
			// scrollbars again and repaints fully. The child is moved only when an offset was
			// reset or a bar was shown.
			if (contentSizeChanged || displayChanged) {
				setScrollbarBounds(fBounds.width, fBounds.height);
				if (contentSizeChanged) {
					setChildPosition(newX, newY);
				}
				updateChildView();
				paintScrollContainer(null, true);
			}
		}
		// This subclass hook runs on every call, whether or not the visibility logic ran.
		finishChildResized(contentWidth, contentHeight);
	}
	
	/**
	 * While a timer-driven replay is in progress, startTimer ignores requests, so a call made
	 * during the replay leaves the timer and its event unchanged.
	 */
	boolean fHandlingAutoscroll = false;
	
	protected void handleAutoscrollEvent(MouseEvent me) {
		synchronized (this) {
			fHandlingAutoscroll = true;
			// stopTimer may already have cleared the timer by the time a tick arrives, and in that
			// case the replayed event is dropped.
			if (fAutoscrollTimer != null)
				handleScrollEvents(me);
			fHandlingAutoscroll = false;
		}
	}
	
	/**
	 * The first call creates and starts the timer. Later calls only swap the event it replays
	 * until stopTimer runs.
	 */
	void startTimer(MouseEvent me) {
		if (!fHandlingAutoscroll) {
			if (fAutoscrollTimer == null) {
				fAutoscrollTimer = new EventAutoscrollTimer(me);
				fAutoscrollTimer.start();
			} else {
				fAutoscrollTimer.retarget(me);
			}
		}
	}
	
	void stopTimer() {
		if (fAutoscrollTimer != null) { 
			// The timer is stopped and then discarded, so the next startTimer builds a new one.
			fAutoscrollTimer.stop();
			fAutoscrollTimer = null;
		}
	}
	
	class EventAutoscrollTimer implements Timeable {
		private MouseEvent fEvent;
		private Timer fTimer;
		private boolean fRunning;
		private long kAutoscrollRate = 50L;
		
		EventAutoscrollTimer(MouseEvent me) {
			fEvent = me;
			fTimer = new Timer(this, kAutoscrollRate);
		}
		
		public void retarget(MouseEvent e) {
			fEvent = e;
		}
		
		public void start() {
			fTimer.cont();
			fRunning = true;
		}
		
		public void stop() {
			fRunning = false;
			fTimer.stop();
		}
		
		/**
		 * Checking fRunning drops ticks that arrive after stop.
		 */
		public void tick(Timer timer) {
			if (fRunning) {
				handleAutoscrollEvent(fEvent);
			}
		}		
	}
	
	/*
	 * Get the block increment for the Adjustable that corresponds to the appropriate scrollbar.
	 */
	protected int getVBlockIncrement() {
		return getVAdjustable().getBlockIncrement();
	}

	protected int getHBlockIncrement() {
		return getHAdjustable().getBlockIncrement();
	}

	/*
	 * Set the new unit increment to iValue.
	 */
	void setVUnitIncrement(int iValue) {
		getVAdjustable().setUnitIncrement(iValue);
	}
	
	void setHUnitIncrement(int iValue) {
		getHAdjustable().setUnitIncrement(iValue);
	}
	
	/*
	 * Repaint after the vertical value changed.
	 */
	void setVValue(Adjustable vAdjustable) {
		internalPaintForStateChange();
	}

	/*
	 * Repaint after the horizontal value changed.
	 */
	void setHValue(Adjustable hAdjustable) {
		internalPaintForStateChange();
	}
	
	protected int getVUnitIncrement() {
		return getVAdjustable().getUnitIncrement();
	}

	protected int getHUnitIncrement() {
		return getHAdjustable().getUnitIncrement();
	}
	
	/*
	 * Return true if the user is dragging the scrollbars.
	 */
	protected boolean getHandlingScrollbarThumbTracking() {
		boolean value = false;
		if (fHorizontalScrollbar != null)
			value = fHorizontalScrollbar.isThumbDragging();
		if (fVerticalScrollbar != null)
			value = value || fVerticalScrollbar.isThumbDragging();
		return value;
	}
	
	void handleScrollEvents(MouseEvent me) {
		// Move, enter and exit events are ignored here. Drags, presses and releases go to both
		// scrollbars.
		if (eventIsMouseMovementEnteredExitedEvent(me)) return;
		
		boolean paintThumbs = false;

		LWScrollBar hScroll = fHorizontalScrollbar;
		if (hScroll != null) {
			paintThumbs = hScroll.handleScrollEvents(me);
		}

		LWScrollBar vScroll = fVerticalScrollbar;
		if (vScroll != null)
			paintThumbs = vScroll.handleScrollEvents(me) || paintThumbs;

		if (paintThumbs)
			internalPaintForStateChange();
	}
	
	boolean eventIsMouseMovementEnteredExitedEvent(MouseEvent me) {
		boolean value = false;
		switch (me.getID()) {
			case MouseEvent.MOUSE_MOVED:
			case MouseEvent.MOUSE_ENTERED:
			case MouseEvent.MOUSE_EXITED:
				value = true;
				break;
		}
		return value;
	}
	
	private void checkGrowZone() {
		// The owning window decides whether this peer overlaps its grow zone.
		fInGrowZone = getOwningWindow().getPeerIntersectsGrowZone(this);
	}
	
	public String toString() {
		return "LWScrollContainer ["+fBounds+"] sb vis ("+fVScrollVis+","+fHScrollVis+") getChildAreaBounds():"+getChildAreaBounds();
	}
}
