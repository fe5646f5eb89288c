/*
 * Implements an AWT Scrollbar peer that draws and hit-tests through a lightweight LWScrollBar
 * rather than a native control. initialize builds the LWScrollBar for the target's orientation and
 * clamps the peer bounds, and setBounds keeps clamping later sizes and copies each one into the
 * LWScrollBar. Mouse events from MOUSE_FIRST through MOUSE_DRAGGED go to the LWScrollBar while the
 * bar is enabled. The LWScrollBar calls back through trackAction, which posts a deferred value
 * update and then an AdjustmentEvent for the target. Each paint entry point here delegates to
 * LWScrollBar.paint with the window-active flag that notify keeps.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.basepeers.VComponentPeer;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.peer.ScrollbarPeer;

public class LWScrollbarPeer extends VComponentPeer implements ScrollbarPeer, ToolkitPeer, LWScrollBar.TrackListener {
    /**
     * Thickness across the bar in pixels; it is the starting value of fMaxThickness, which caps
     * the short side.
     */
    protected static final short kScrollbarWidth = 16;
    /**
     * Smallest long side in pixels; setBounds enforces it and getMinimumSize reports it.
     */
    protected static final int kMinLongDimension = 64;

    private int fValue;
    private int fMin;
    private int fMax;
    private boolean fIsHorizontal;

	LWScrollBar fLWScrollbar;
    private Adjustable fAdjustable;

    private boolean fIsScrolling = false;
	Scrollbar fScrollbar;
	protected int fMaxThickness = kScrollbarWidth;
    
    /**
     * Passed to every paint call so the bar can draw its active or inactive look; notify updates
     * it.
     */
    boolean fWindowActive = true;

    public LWScrollbarPeer(Scrollbar target) {
        super(target);
        
        fScrollbar = target;
        fAdjustable = fScrollbar;
    }

    public synchronized void initialize() {
		setLineIncrement(fScrollbar.getLineIncrement());
		setPageIncrement(fScrollbar.getPageIncrement());
		fIsHorizontal = fScrollbar.getOrientation() == Scrollbar.HORIZONTAL;
        fWindowActive = getOwningWindow().isHighlighted();
    
        if (fIsHorizontal) {
            fLWScrollbar = new LWScrollBar(true, this);
            fLWScrollbar.setAdjustable(fAdjustable);
        } else {
            fLWScrollbar = new LWScrollBar(false, this);
            fLWScrollbar.setAdjustable(fAdjustable);
        }
        
        // sanity check the bounds
        if (fIsHorizontal) {
            // The short side is forced to the thickness when it is 0 or larger, so a horizontal
            // height of 0 or 40 becomes 16, while 10 stays 10.
            if (fBounds.height == 0) fBounds.height = fMaxThickness; else if (fBounds.height > fMaxThickness) fBounds.height = fMaxThickness;
        } else {
            if (fBounds.width == 0) fBounds.width = fMaxThickness; else if (fBounds.width > fMaxThickness) fBounds.width = fMaxThickness;
        }
        if (fIsHorizontal) {
            // The long side must exceed the short side, so a horizontal 10x16 becomes 32x16;
            // setBounds applies a stricter minimum of 64 later.
            if (fBounds.width <= fBounds.height) fBounds.width = fBounds.height + fMaxThickness;
        } else {
            if (fBounds.height <= fBounds.width) fBounds.height = fBounds.width + fMaxThickness;
        }
		
        // The base peer is initialized only after the bounds are corrected, and the LWScrollBar
        // then gets the same size at origin 0,0 in the peer's own coordinates.
        super.initialize();
		
        fLWScrollbar.setBounds(new Rectangle(0, 0, fBounds.width, fBounds.height));
	}
	

	/**
	 * Keeps value, minimum and maximum but not the visible amount; minimum and maximum become the
	 * clamp range that trackAction uses.
	 */
	public void setValues(int value, int visible, int minimum, int maximum) {
        fValue = value;
        fMin = minimum;
        fMax = maximum;
        repaint();
    }

    public void setLineIncrement(int i) { }

    public void setPageIncrement(int i) { }

	/**
	 * Filled on the first getGraphics call and reused by every later paint.
	 */
	Graphics fGraphics = null;

    public Graphics getGraphics() {
    	if (fGraphics == null)
			fGraphics = super.getGraphics();
    	return fGraphics;
    }

    /**
     * The finally block makes endPainting run even if paint throws; this path repaints after mouse
     * handling changes the bar's state.
     */
    void internalPaintForStateChange() {
        beginPainting();
    	try {
    		fLWScrollbar.paint(getGraphics(), fWindowActive);
    	}
    	finally {
    		endPainting();
    	}
    }

	public void reallyDoThePaintOrUpdate(boolean calledFromPaintMessage) {
		fLWScrollbar.paint(getGraphics(), fWindowActive);
	}

    public void internalPaintImmediately(Graphics g) {
        // A null Graphics falls back to the cached one.
        if (g == null) g = getGraphics();
		fLWScrollbar.paint(g, fWindowActive);
    }

    /**
     * Ids 0 and 2 mark the window inactive, id 1 marks it active, and id 3 re-reads the owning
     * window's highlight; other ids leave the flag alone and no repaint is requested here.
     */
    public void notify(int id) {
        super.notify(id);
        switch (id) {
            case 0:
            case 2:
                fWindowActive = false;
                break;
            case 1:
                fWindowActive = true;
                break;
            case 3:
                fWindowActive = getOwningWindow().isHighlighted();
                break;
        }
    }

    
    /**
     * Example: a horizontal setBounds(0, 0, 40, 30) becomes 64x16. The LWScrollBar is resized
     * before the base peer gets the new bounds.
     */
    public void setBounds(int x, int y, int width, int height) {
        if (fIsHorizontal) {
            if (height == 0) height = fMaxThickness; else if (height > fMaxThickness) height = fMaxThickness;
        } else {
            if (width == 0) width = fMaxThickness; else if (width > fMaxThickness) width = fMaxThickness;
        }
        if (fIsHorizontal) {
            if (width < kMinLongDimension) width = kMinLongDimension;
        } else {
            if (height < kMinLongDimension) height = kMinLongDimension;
        }
        
        fLWScrollbar.setBounds(new Rectangle(0, 0, width, height));
        
        super.setBounds(x, y, width, height);
    }

    public Dimension getMinimumSize() {
        if (fIsHorizontal) {
            return new Dimension(kMinLongDimension, fMaxThickness);
        } else {
            return new Dimension(fMaxThickness, kMinLongDimension);
        }  
    }
    
    Dimension getBestSize() {
        // With the default thickness this is 32x32.
        return new Dimension(fMaxThickness * 2, fMaxThickness * 2);
    }
        
    
    /**
     * Only the long side comes from getBestSize, so the default horizontal result is 32x16, below
     * the 64 that setBounds enforces.
     */
    public Dimension getPreferredSize() {    
        Dimension bestSize = getBestSize();
        
        Dimension result;
        
        if (fIsHorizontal) {
            result = new Dimension(bestSize.width, fMaxThickness);
        } else {
            result = new Dimension(fMaxThickness, bestSize.height);
        }
    	
    	return result;
    }
    
    public void setFont(Font f) { }
    
    String getLabel() {
        return "";
	}

    synchronized void handleScrollEvents(MouseEvent e) {
		// Repaints only when the LWScrollBar reports that its state changed.
		if (fLWScrollbar.handleScrollEvents(e)) {
			internalPaintForStateChange();
		}
	}

    /**
     * Mouse events from MOUSE_FIRST through MOUSE_DRAGGED go to the LWScrollBar first, while the
     * scroll bar is enabled, and still reach super.handleEvent.
     */
    public void handleEvent(AWTEvent e) {
        int id = e.getID();
        if (id >= MouseEvent.MOUSE_FIRST && id <= MouseEvent.MOUSE_DRAGGED && isEnabled())
	        handleScrollEvents((MouseEvent) e);

        super.handleEvent(e);
    }

	public void mousePressed(Point loc, int leg1bits, long timeStamp) {
	    if ((leg1bits & InputEvent.CTRL_MASK) != 0) {
	        // control-click is left to the default handling
	        super.mousePressed(loc, leg1bits, timeStamp);
	        return;
	    }
	    int x = loc.x;
	    int y = loc.y;
		int modifiers = leg1bits;
		// A non-control press is posted to the target as MOUSE_PRESSED with a click count of 1,
		// and the bar is repainted at once.
		MouseEvent e = newMouseEvent(MouseEvent.MOUSE_PRESSED, timeStamp, modifiers, x, y, 1, false);
        postEventForComponent(e);
	    internalPaintForStateChange();
	}
	
	Adjustable getAdjustable() {
        return fAdjustable;
    }

    //
    // support for LWScrollBar to call back into Java
    //
	public void trackAction(int tag, int value) {
		int adjustmentType = -1;
		switch (tag) {
		case 0:
			adjustmentType = AdjustmentEvent.UNIT_INCREMENT;
			break;
		case 1:
			adjustmentType = AdjustmentEvent.UNIT_DECREMENT;
			break;
		case 2:
			adjustmentType = AdjustmentEvent.BLOCK_INCREMENT;
			break;
		case 3:
			adjustmentType = AdjustmentEvent.BLOCK_DECREMENT;
			break;
		case 4:
			adjustmentType = AdjustmentEvent.TRACK;
			break;
		}
		if (adjustmentType != -1) {
		    if (value < fMin) value = fMin;
		    if (value > fMax) value = fMax;
			postDeferredSetValue(value, adjustmentType);
		}
	}
	
	/**
	 * Posts two events in this order. First an ActiveEvent whose dispatch reads the LWScrollBar's
	 * current value and pushes it through setValues with the thumb size. Then an AdjustmentEvent
	 * that carries the clamped value. The local class's own fValue hides the peer field, and
	 * dispatch replaces the constructor's value.
	 */
	void postDeferredSetValue(int value, final int adjustmentType) {
        class LWScrollbarPeerDeferredSetValue extends ComponentEvent implements ActiveEvent {
            LWScrollbarPeerDeferredSetValue(int value) {
                super(fScrollbar, (int) ScrollbarEvent.EVENT_MASK);
                fValue = value;
            }
            public void dispatch() {
                fValue = fLWScrollbar.getValue();
                setValues(fValue, fLWScrollbar.getThumbnailSize(), fMin, fMax);
            }
            private int fValue;
        };
        
        postEventForComponent(new LWScrollbarPeerDeferredSetValue(value));
        
        // and the event view should really get the *actual* value...
        
        postEventForComponent(new AdjustmentEvent(fScrollbar,
                AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
                adjustmentType, value));
	}

}
