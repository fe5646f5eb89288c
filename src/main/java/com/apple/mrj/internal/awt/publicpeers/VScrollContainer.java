package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.basepeers.QuickDrawView;
import com.apple.mrj.internal.awt.basepeers.VComponentPeer;
import com.apple.mrj.internal.awt.cursors.CursorManager;
import com.apple.mrj.internal.awt.events.MouseWheelEvent;
import com.apple.mrj.internal.awt.guirenderer.GUIRenderer;
import com.apple.mrj.internal.awt.region.Region;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.MacWindowFunctions;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.generated.WindowPtrOpaque;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import jdk13.sun.misc.Timeable;
import jdk13.sun.misc.Timer;

/*--------------------------------------------------------------------------------------------*/
/*                                IMPLEMENTATION OF PUBLICPEERS                               */
/*                                VScrollContainer.java                                  */
/*                                                                                            */
/*--------------------------------------------------------------------------------------------*/
public abstract class VScrollContainer extends QuickDrawView implements ToolkitPeer
{
	private static final boolean DEBUG = false;

	protected VScrollPaneBar fHScroll;
	protected VScrollPaneBar fVScroll;
	protected boolean fHasScrollbars;
	protected boolean fInGrowZone = false;
	protected static final short kScrollbarWidth = VScrollbarPeer.kScrollbarWidth;
	protected boolean fWindowActive;
	protected boolean fCanHideScrollbars;
	protected boolean fHScrollVis = false;	// horizontal scrollbar visible
	protected boolean fVScrollVis = false;	// vertical scrollbar visible

	// set when a child is added, cleared once the child reports its size
	protected boolean fChildNeedsLayout = false;
	protected boolean fOverScrollbars = false;
	protected Rectangle fChildBounds;
	protected RectStruct fTempRectStruct = new RectStruct();
	protected int fBorderInset = 0;


	protected final int kMinWidth = kScrollbarWidth + VScrollbarPeer.kMinLongDimension;
	protected final int kMinHeight = kScrollbarWidth + VScrollbarPeer.kMinLongDimension;

	protected abstract int getDisplayPolicy();
	protected abstract void layoutChild();
	protected abstract Adjustable getHAdjustable();
	protected abstract Adjustable getVAdjustable();
	protected abstract void paintChild(boolean clip, Component paintTo);
	protected abstract void finishChildResized(int w, int h);
	protected abstract void initializeChildBounds();
	protected abstract void updateChildView();
	protected abstract void updateChildPosition();

	/********************************************************************************************/
	/*                                    Constructors                                          */
	/********************************************************************************************/
	public VScrollContainer(Component component)
			{
			super(component);
			}
	/********************************************************************************************/
	/*                                 Component Peer Implementation                            */
	/********************************************************************************************/
	public synchronized void initialize()
			{
			super.initialize();

			int policy = getDisplayPolicy();
			// policy 2 means no scrollbars, policy 0 means scrollbars only as needed
			fHasScrollbars = (policy != 2);
			// Any policy other than 0 or 2 keeps both bars permanently visible.
			fCanHideScrollbars = (policy == 0);
			/*
			 * Determine initial window highlight status.
			 */
			fWindowActive = (getOwningWindow().isHighlighted());

			/*
			 * If we don't have a valid child bounds then set it to 0,0,0,0
			 */
			initializeChildBounds();
			// initializeChildBounds runs before createScrollBars, which compares the child size
			// with this view's bounds, so fChildBounds must not be null.
			if(fChildBounds == null)
				fChildBounds = new Rectangle(0,0,0,0);

			/*
			 * Create scroll bars.
			 */
			if (fHasScrollbars)
			{
				createScrollBars();
			}
			}

	public Dimension getMinimumSize()
			{
			return new Dimension(kMinWidth, kMinHeight);
			}


/********************************************************************************************/
/*                                  Geometry Methods                                        */
/********************************************************************************************/

	/**
	 * Get the horizontal inset of the child area: the border plus, if shown, the vertical scrollbar.
	 * @return horizontal inset
	 */
	protected int getWidthInset()
			{
  			// The border counts on both sides, plus scrollbar width minus one when the vertical
  			// bar shows, else one pixel. With a border of 2 and a scrollbar width of 16 this gives
  			// 4 + 15 = 19, or 5 when hidden.
  			return 2*fBorderInset + (fVScrollVis ? kScrollbarWidth - 1 : 1);
			}
	/**
	 * Get the vertical inset of the child area: the border plus, if shown, the horizontal scrollbar.
	 * @return vertical inset
	 */
	protected int getHeightInset()
			{
	 		return 2*fBorderInset + (fHScrollVis ? kScrollbarWidth - 1 : 1);
			}

	public Insets getInsets()
			{
	 		// Top and left are the border only. Bottom and right also include any visible
	 		// scrollbar.
	 		return new Insets(fBorderInset,fBorderInset,getHeightInset(),getWidthInset());
			}


	/**
	 * Get the rectangle that is the area in which a single child can appear.
	 */
	public Rectangle getChildAreaBounds()
			{
			// With bounds 200x100, a border of 2, a scrollbar width of 16 and both bars shown, the
			// child area is 181x81 at (2,2).
			return new Rectangle(fBorderInset, fBorderInset, fBounds.width - getWidthInset(), fBounds.height - getHeightInset());
			}
	public boolean containsButNotInChildren(int x, int y)
			{
			// check to see if the event happened over either of the scrollbars
			boolean in = false;
			// This is false before any bar has been laid out.
			if(fVScrollBounds != null) in = (fVScrollBounds.contains(x,y));
			if((!in) && (fHScrollBounds != null)) in = (fHScrollBounds.contains(x,y));
			return in;
			}

	/**
	 * Get the rectangle that is the area in which a single child can appear.
	 */
	Rectangle getHighlightBounds()
			{
			return new Rectangle(fBorderInset, fBorderInset, fBounds.width - getWidthInset(), fBounds.height - getHeightInset());
			}
	Region getChildRegion()
			{
			return new Region(fBorderInset, fBorderInset, fBounds.width - getWidthInset(), fBounds.height - getHeightInset());
			}
	Point getChildOffset()
			{
			return new Point(fBorderInset, fBorderInset);
			}
	/**
	 * Get the dimension of the horizontal scrollbar.
	 */
	public int getHScrollbarHeight()
			{
			return kScrollbarWidth + 1;
			}
	/**
	 * Get the dimension of the vertical scrollbar.
	 */
	public int getVScrollbarWidth()
			{
			return kScrollbarWidth + 1;
			}

/********************************************************************************************/
/*                                    Cursor Methods                                        */
/********************************************************************************************/
	public Cursor getCursor()
			{
			// A null result leaves the cursor to the scrollbar.
			if (fOverScrollbars)
			{
				return null; //We will use the scrollbar cursor
			}
			else
			{
				return super.getCursor();
			}
			}


/********************************************************************************************/
/*                                      Event Handling                                      */
/********************************************************************************************/
	/**
	* Subclasses of EventHandlingComponent override this method to handle
	* specific events.  If this method is passed an event that it does
	* not handle, it should call the superclass's handleEvent method.
	*/
	public void handleEvent(AWTEvent e)
			{
			// Consumed input events are dropped before any dispatch.
			if ((e instanceof InputEvent) && ((InputEvent)e).isConsumed()) return;
			int eventID = e.getID();
			// This range covers every MouseEvent id from CLICKED through DRAGGED, including moves,
			// enters and exits.
			if  ((eventID >= MouseEvent.MOUSE_CLICKED) && (eventID <= MouseEvent.MOUSE_DRAGGED))
			{
				MouseEvent me = (MouseEvent)e;
				int x = me.getX();
				int y = me.getY();
				boolean overScrollBarsEvent = false;

				// A drag that is not over the scrollbars leaves the cursor state alone
				boolean updateCursor = !(!fOverScrollbars && (eventID == MouseEvent.MOUSE_DRAGGED));

				if (updateCursor)
				{
					if (((fVScrollVis) && (x > (fBounds.width - getWidthInset())))
					  || ((fHScrollVis) && (y > (fBounds.height - getHeightInset()))))
					{
						overScrollBarsEvent = true;
					}
					if (overScrollBarsEvent != fOverScrollbars)
					{
						fOverScrollbars = overScrollBarsEvent;
						CursorManager.cursorChanged(this);
					}

				}
				// This resolves to the MouseEvent overload below, which only acts on presses.
				handleEvent(me);
			}
			else if  ((eventID >= KeyEvent.KEY_FIRST) && (eventID <= KeyEvent.KEY_LAST))
			{
				handleKey((KeyEvent)e);
			}
			else if  (eventID == 2499)	// mouse wheel
			{
								handleMouseWheel((MouseWheelEvent)e);
			}
			else
			{
				super.handleEvent(e);
			}
			}
	protected void handleMouseWheel(MouseWheelEvent e)
			{
			Adjustable hAd = getHAdjustable();
			Adjustable vAd = getVAdjustable();
			// A positive rotation lowers the vertical value. Rotation 3 with a unit increment of
			// 10 moves it back by 30, and the horizontal value is kept.
			int incr = e.getWheelRotation() * vAd.getUnitIncrement();
			setScrollPosition(hAd.getValue(), vAd.getValue() - incr);
			}

	/*
	 * If we are not scrolling, then do nothing.
	 */
	protected void handleKey(KeyEvent e)
			{
			if (!fHasScrollbars) return;
			// Only presses act, so a key's release or typed event does not scroll a second time.
			if (e.getID() != KeyEvent.KEY_PRESSED) return;
			int dx = 0;
			int dy = 0;
			Adjustable hAd = getHAdjustable();
			Adjustable vAd = getVAdjustable();

			switch (e.getKeyCode())
			{
			   case KeyEvent.VK_UP:
				dy = vAd.getUnitIncrement();
				break;
			   case KeyEvent.VK_DOWN:
				dy = -vAd.getUnitIncrement();
				break;
			   case KeyEvent.VK_LEFT:
				dx = hAd.getUnitIncrement();
				break;
			   case KeyEvent.VK_RIGHT:
				dx = -hAd.getUnitIncrement();
				break;
			   case KeyEvent.VK_PAGE_UP:
				dy = vAd.getBlockIncrement();
				break;
			   case KeyEvent.VK_PAGE_DOWN:
				dy = -vAd.getBlockIncrement();
				break;
			   case KeyEvent.VK_HOME:
				setScrollPosition(hAd.getMinimum(), vAd.getMinimum());
				return;
			   case KeyEvent.VK_END:
				setScrollPosition(hAd.getMaximum(), vAd.getMaximum());
				return;
			}
			// Offsets are subtracted, so UP with a unit increment of 10 lowers the vertical value
			// by 10 and DOWN raises it by 10.
			if ((dx != 0) || (dy != 0))
				setScrollPosition(hAd.getValue() - dx, vAd.getValue() - dy);
			}

	public void mousePressed(Point p, int modifiers, long when)
	{
		VScrollPaneBar scroller = null;
		// Control-clicks skip scrollbar handling even over a bar.
		if((modifiers & InputEvent.CTRL_MASK) != 0)
		{
			super.mousePressed(p,modifiers,when);
			return;
		}
		if ((fVScrollVis) && (p.x > (fBounds.width - getWidthInset())))
	  	{
				scroller = fVScroll;
		}
		// This check runs after the vertical one, so a press in the corner where both bars overlap
		// goes to the horizontal bar.
		if ((fHScrollVis) && (p.y > (fBounds.height - getHeightInset())))
	  	{
				scroller = fHScroll;
		}
  	if(scroller == null)
  	{
    	// if the event did not happen in the scrollbars, then
      	// continue as though it happened in super.
      	super.mousePressed(p,modifiers,when);
    }
    else
    {
      	// set the event to be delivered to the scrollbars.
      	MouseEvent e = newMouseEvent(MouseEvent.MOUSE_PRESSED, when,
      		modifiers, p.x, p.y, 1, false);
      	// The press is posted for the component before the bar tracks it.
      	postEventForComponent(e);
      	scroller.trackControl(e);
    }
	}

	protected void handleEvent(MouseEvent e)
	{
		int eventID = e.getID();
		// Only presses that miss the scrollbars reach here. Focus is requested only for
		// focus-traversable components.
		if(eventID != MouseEvent.MOUSE_PRESSED) return;

		// If we are here, then it means that the click occured over a point
		// other than the scrollbars.
		// request the focus.
		if(fComponent.isFocusTraversable())
		{
			requestFocus();
		}
	}
	public void childAdded(VComponentPeer peer)
			{
			fChildNeedsLayout = true;
			}

	public void notify(int id)
	{
		super.notify(id);
		switch (id)
		{
			case 0:
			case 2:
			{
				fWindowActive = false;
				updateControlEnable(true); //deactivate scrollbars
				break;
			}
			case 1:
			{
				fWindowActive = true;
				updateControlEnable(true); //activate scrollbars
				break;
			}
			// This re-reads the highlight state and only ever activates. It never deactivates
			// here.
			case 3:
			{
				fWindowActive = getOwningWindow().isHighlighted();
				if (fWindowActive)
				{
					updateControlEnable(true); //activate scrollbars taking enable state into account
				}
				break;
			}
			default:
			{
				break;
			}
		}
	}
	private void updateControlEnable(boolean updateNow)
	{
		if (fHasScrollbars)
		{
        	try
        	{
         		CarbonLock.acquire();
         		// Bars are active only when this peer is enabled and its window is active. Each
         		// bar is toggled only when its state differs, under the Carbon lock.
         		boolean shouldBeActive = isEnabled() && fWindowActive;
        		for (int i=0; i<2; i++)
        		{
        			VScrollPaneBar bar = (i == 0 ? fHScroll : fVScroll);
        			if (bar != null)
        			{
         				boolean active = bar.isActive();

        				if (shouldBeActive != active)
        				{
        					if (shouldBeActive)
        					{
        						bar.activate();
        					}
        					else
        					{
        						bar.deactivate();
        					}
        				}
        			}
         		}
				}
        	finally { CarbonLock.release(); }
	    }
	}
	int fHScrollValue = -1;
	int fVScrollValue = -1;

	public void setScrollPosition(int hScroll, int vScroll)
	{
		/*
		 * Remember the requested values.
		 */
		if(fHScrollVis)
		{
			fHScrollValue = hScroll;
			fHScroll.setValue(hScroll);
			hScroll = fHScroll.getValue();
			fComponent.repaint(fBorderInset, fBounds.height - kScrollbarWidth - fBorderInset,
				fBounds.width - getWidthInset(), kScrollbarWidth);
		}
		else
		{
			hScroll = 0;
		}

		if(fVScrollVis)
		{
			fVScrollValue = vScroll;
			fVScroll.setValue(vScroll);
			vScroll = fVScroll.getValue();
			fComponent.repaint(fBounds.width - kScrollbarWidth - fBorderInset, fBorderInset,
				kScrollbarWidth, fBounds.height - getHeightInset());
		}
		else
		{
			vScroll = 0;
		}
	}

	protected void setChildPosition(int hScroll, int vScroll)
	{
		// Child origin is the negated scroll offset: scrolled 40 right means x = -40.
		fChildBounds.x = -hScroll;
		fChildBounds.y = -vScroll;

		updateChildPosition();
	}

	public void setUnitIncrement(Adjustable toAdj, int unit)
	{
	  if (toAdj.getOrientation() == Adjustable.HORIZONTAL)
	  {
	  	if (hasHScroll())
	  	{
	      fHScroll.setValue(toAdj);
	  	}
	  }
	  else
	  {
	  	if (hasVScroll())
	  	{
				fVScroll.setValue(toAdj);
	  	}
	  }
	}

	public void setValue(Adjustable toAdj, int value)
			{
			switch(toAdj.getOrientation())
			{
			case Adjustable.HORIZONTAL:
				if(hasHScroll())
					fHScroll.setValue(toAdj, value);
				break;
			case Adjustable.VERTICAL:
				if(hasVScroll())
					fVScroll.setValue(toAdj, value);
				break;
			}
			}

	/**
	 * Any early return leaves fInGrowZone false, including a non-resizeable window or a missing
	 * native window.
	 */
	private void checkGrowZone()
	{
		// We can't have a grow zone if the window isn't resizeable
		if (!getOwningWindow().isResizeable())
		{
			fInGrowZone = false;
			return;
		}

		Rectangle bounds = new Rectangle();
		WindowPtrOpaque theMacWindow = getMacWindow();
		fInGrowZone = false;

		if(theMacWindow == null) return;

		getBoundsInWindow(bounds);
		MacWindowFunctions.GetWindowPortBounds(theMacWindow, fTempRectStruct);

		int right = bounds.x + bounds.width;
		int bottom = bounds.y + bounds.height;

		// The grow zone applies when this view's right and bottom edges both reach within the
		// child-area insets of the window port's right and bottom edges.
		if(right > fTempRectStruct.getRight() - getWidthInset() && bottom > fTempRectStruct.getBottom() - getHeightInset())
		{
			fInGrowZone = true;
		}
	}

	/**
	* Repositions the scrollbars and updates the child view when the bounds change.
	*/
	public void setBounds(int x, int y, int w, int h){
		// fBounds is updated first, so the scrollbar layout and the child view see the new size.
		super.setBounds(x, y, w, h);
		setScrollbarBounds(w, h);
		updateChildView();
		}
	/**
	 * These are cached for hit testing in containsButNotInChildren and stay null until a bar is
	 * laid out.
	 */
	Rectangle fHScrollBounds = null;
	Rectangle fVScrollBounds = null;
	protected void setScrollbarBounds(int w, int h)
	{
		checkGrowZone();
		if(hasHScroll())
		{
			// The horizontal bar is shortened by one scrollbar width only when the vertical bar is
			// hidden and this view sits in the grow zone, so the bottom-right corner stays empty.
			// With the vertical bar shown, that corner is already outside the bar.
			int hScrollWidth = w - getWidthInset() - (fVScrollVis || !fInGrowZone ? 0 : kScrollbarWidth);
			// The bar starts one pixel lower than width plus border would give. With h = 100, a
			// border of 2 and a width of 16, y is 83.
			fHScrollBounds = new Rectangle(fBorderInset, h - kScrollbarWidth - fBorderInset + 1, hScrollWidth, kScrollbarWidth);
			fHScroll.setBounds(fBorderInset, h - kScrollbarWidth - fBorderInset + 1, hScrollWidth, kScrollbarWidth);
		}
		if(hasVScroll())
		{
			int vScrollHeight = h - getHeightInset() - (fHScrollVis || !fInGrowZone ? 0 : kScrollbarWidth);
			fVScrollBounds = new Rectangle(w - kScrollbarWidth - fBorderInset + 1, fBorderInset, kScrollbarWidth, vScrollHeight);
			fVScroll.setBounds(w - kScrollbarWidth - fBorderInset + 1, fBorderInset, kScrollbarWidth, vScrollHeight);
		}
	}

	public boolean hasHScroll()
	{
		return (fHScroll != null);
	}
	public boolean hasVScroll()
	{
		return (fVScroll != null);
	}


	public void setEnabled(boolean newEnabled)
			{
			super.setEnabled(newEnabled);
			if(hasHScroll()) fHScroll.updateControlEnable(newEnabled);
			if(hasVScroll()) fVScroll.updateControlEnable(newEnabled);
			}

	void setPortForScrollbar()
	{
		setPort(17);
	}

	void restorePortForScrollbar()
	{
	}

	Graphics fChildBackgroundGraphics = null;
	void paintChildAreaBackground()
	{
		// The Graphics and its color are set up once, on the first call, and reused after that.
		if (fChildBackgroundGraphics == null)
		{
			fChildBackgroundGraphics = getGraphics();
			fChildBackgroundGraphics.setColor(getBackground());
		}
		Rectangle bounds = getChildAreaBounds();
		fChildBackgroundGraphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
	}
protected void paintBorder(boolean highlighted)
{
	sync();				// make sure we are the port
		// theme state: 1 active, 0 inactive
		int nkThemeState = ((fWindowActive  && isEnabled()) ? 1 : 0);
        Graphics graphics = getGraphics();
		graphics.setColor(getBackground());
 	    // Rings 0 through fBorderInset are painted with the background before the frame is drawn
 	    // inside the border.
 	    for(int i = 0; i <= fBorderInset; i++){
			graphics.drawRect(i, i, fBounds.width - i - i, fBounds.height - i - i);
			}
			GUIRenderer.DrawEditTextFrame(graphics, new Rectangle(fBorderInset, fBorderInset,fBounds.width-fBorderInset*2,fBounds.height-fBorderInset*2),highlighted, nkThemeState);
}

	 /*
	 * Paints the child area first, then the border and the scrollbars.
	 */
protected void doPaint(boolean clip, Component paintTo)
{


				// The child-area background is filled only for unclipped paints.
				if (!clip)
				{
					paintChildAreaBackground();
				}
	    		paintChild(clip, paintTo);
	    		if(fHScrollVis && fVScrollVis)
	    		{
	    		}
		// With no component to paint to, the border is drawn unfocused.
		boolean hasFocus = (paintTo == null ? false : paintTo.hasFocus());
				paintBorder(hasFocus);
        	// Scrollbars are painted last, under the Carbon lock, so they sit on top of the child
        	// and the border.
        	try
        	{
	        	CarbonLock.acquire();
	        	setPort();
    		    	if (fHScrollVis)
    		    	{
						fHScroll.updateValues();
    		    		fHScroll.doPaint();
    			    }
    		    	if (fVScrollVis)
    		    	{
						fVScroll.updateValues();
    		    		fVScroll.doPaint();
    			    	}
        	}
        	finally { CarbonLock.release(); }
		}
	void paintHorizontalScrollbar(){}
	void paintVerticalScrollbar(){}

	protected Component getScrollChild()
	{
		return null;
	}
	/*
	 * Paints directly instead of scheduling a paint or update.
	 */
	public void reallyDoThePaintOrUpdate(boolean updateNotPaint)
	{
		paint(null,false);
	}
	/*
	 * A request to paint now.
	 */
	public void internalPaintImmediately(Graphics g)
	{
		paint(null,false);
	}
	public void paint(RectStruct r, boolean clip)
	{
		// A pending child layout from childAdded is done before painting. doPaint always receives
		// clip as false, whatever was passed in.
		if(fChildNeedsLayout)
		{
			layoutChild();
		}
		Component scrollChild = getScrollChild();
		sync();
		doPaint(false, scrollChild);
	}

/**
 * Creates the scrollbars and decides which of them start out visible.
 */
protected void createScrollBars()
{
	// Visibility is decided before setScrollbarBounds, because the insets it uses depend on it.
	// Both bars are always created, even if hidden. When bars may not hide, both start visible.
	if((!fCanHideScrollbars) || (fChildBounds.width > fBounds.width))
		fHScrollVis = true;
	if((!fCanHideScrollbars) || (fChildBounds.height > fBounds.height))
		fVScrollVis = true;
	fHScroll = new VScrollPaneBar(this, getHAdjustable());
	fVScroll = new VScrollPaneBar(this, getVAdjustable());
	setScrollbarBounds(fBounds.width,fBounds.height);
	fHScroll.initialize(fHScrollVis);
	fVScroll.initialize(fVScrollVis);
}
			public void doDispose()
			{
				try
				{
					CarbonLock.acquire();
					// Fields are nulled so hasHScroll and hasVScroll report false after disposal.
					// Native disposal happens under the lock, before super.doDispose.
					if(fVScroll != null)
						fVScroll.dispose();
					if(fHScroll != null)
						fHScroll.dispose();
					fHScroll = null;
					fVScroll = null;
				}
				finally { CarbonLock.release(); }
				super.doDispose();
			}

	/*
	 * The child resized.
	 * First update fChildBounds
	 * If we can show/hide scroll bars, then do so.
	 * And set the scrollbar bounds appropriately.
	 */
	public void childResized(int w, int h)
	{
		fChildNeedsLayout = false;
		fChildBounds.width = w;
		fChildBounds.height = h;
		// Might need to adjust our scrollbars
		if(fCanHideScrollbars)
		{
			boolean childRepositioned = false;
			boolean scrollbarBoundsChanged = false;

			int x = fChildBounds.x;
			int y = fChildBounds.y;
			if(fHScrollVis)
			{
				// Sizes are compared with this view's full bounds, not the child area.
				if(w <= fBounds.width)
				{
					fHScrollVis = false;
					fHScroll.hide();
					scrollbarBoundsChanged = true;
					// If we have scrolled beyond the right edge, reposition so we stick to edge
					if(x < 0)
					{
						childRepositioned = true;
						x = 0;
					}
				}
			}
			else
			{
				if(w > fBounds.width)
				{
					fHScrollVis = true;
					fHScroll.show();
					childRepositioned = true;
				}
			}
 			if(fVScrollVis)
 			{
				if(h <= fBounds.height)
				{
					fVScrollVis = false;
					fVScroll.hide();
					scrollbarBoundsChanged = true;
					// If we have scrolled beyond the bottom edge, reposition so we stick to edge
					if(y < 0)
					{
						childRepositioned = true;
						y = 0;
					}
				}
 			}
 			else
 			{
				if(h > fBounds.height)
				{
					fVScrollVis = true;
					fVScroll.show();
					childRepositioned = true;
				}
 			}
 			if(scrollbarBoundsChanged || childRepositioned) 
 			{
 				setScrollbarBounds(fBounds.width,fBounds.height);
				if(childRepositioned) setChildPosition(-x,-y);
				updateChildView();
				paint(null,true);
 			}
		}
		// This runs on every resize, whether or not bars can hide.
		finishChildResized(w, h);
	}
	/**
	 * Receive a mouse event that needs to do some auto scrolling.
	 */
	protected void handleAutoscrollEvent(MouseEvent e)
	{
	}

	/**
	 * Timer that drives autoscrolling for a mouse event.
	 */
	protected AutoscrollTimer fAutoscrollTimer;
	class AutoscrollTimer implements Timeable
		{
		private MouseEvent fEvent;
		private Timer fTimer;
		private boolean fRunning;
		private long kAutoscrollRate = 50;

		AutoscrollTimer(MouseEvent e)
			{
			fEvent = e;
			// Ticks come every kAutoscrollRate milliseconds, 50 by default.
			fTimer = new Timer(this, kAutoscrollRate);
			}

		public void start()
			{
			fTimer.cont();
			fRunning = true;
			}

		public void stop()
			{
			fRunning = false;
			fTimer.stop();
			}

		public void tick(Timer t)
			{
			// A tick that arrives after stop does nothing.
			if (fRunning) handleAutoscrollEvent(fEvent);
			}
		}


	}
