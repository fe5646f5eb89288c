/*
 * Connects an AWT Scrollbar to a native live-tracking scroll bar control. It keeps the short side
 * at a fixed thickness, maps the Scrollbar's range onto the control and turns mouse tracking into
 * AdjustmentEvents. Native calls run between CarbonLock acquire and release. A press tracks the
 * control on the calling thread with fIsScrolling set. Tracker actions post Deferred events that
 * later update the control and the Scrollbar, then post the adjustment event.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.basepeers.GState;
import com.apple.mrj.internal.awt.util.Deferred;
import com.apple.mrj.macos.carbon.CarbonLock;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.peer.ScrollbarPeer;

public class VScrollbarPeer extends VControlPeer implements ScrollbarPeer, ToolkitPeer {
	Scrollbar fScrollbar;
	protected static short  kScrollbarWidth		= 16;
	/**
	 * 16 * 4 gives 64 pixels, the smallest long side that setBounds and getMinimumSize allow.
	 */
	protected static int      kMinLongDimension   = kScrollbarWidth * 4;
	
	public VScrollbarPeer(Scrollbar fScrollbar) {
		super(fScrollbar, (short) 386);		// live-tracking scroll bar control proc
		this.fScrollbar = fScrollbar;
	}
	
    public synchronized void initialize() {
    	setLineIncrement(fScrollbar.getLineIncrement());
    	setPageIncrement(fScrollbar.getPageIncrement());
    	// Orientation must be known before the thickness clamps below, which pick the short side
    	// from it.
    	fIsHorizontal = fScrollbar.getOrientation() == fScrollbar.HORIZONTAL;
    	//  adapt to known system parameters
    	if( fIsHorizontal ){                         // horizontal scrollbar?
			if (fBounds.height == 0)
	    		fBounds.height = fMaxThickness;
			if (fBounds.height > fMaxThickness)
				fBounds.height = fMaxThickness;
    	
		}
    	else{                                               // vertical scrollbar?
			if (fBounds.width == 0)
	    		fBounds.width = fMaxThickness;
			if (fBounds.width > fMaxThickness)
				fBounds.width = fMaxThickness;
		}
		// Keeps the long side strictly longer than the thickness; a horizontal bar 10 wide and 16
		// high becomes 32 wide.
		if (fIsHorizontal) {
			if (fBounds.width <= fBounds.height)
				fBounds.width = fBounds.height + fMaxThickness;
		}
		else {
			if (fBounds.height <= fBounds.width)
				fBounds.height = fBounds.width + fMaxThickness;
		}
		super.initialize();
    }

	protected void createControl() {
		super.createControl();
		// Copies the Scrollbar's current model into the new control. fTracker is built after
		// super.createControl because its constructor passes fControl.
		setValues(fScrollbar.getValue(), fScrollbar.getVisible(), fScrollbar.getMinimum(), fScrollbar.getMaximum());
		fTracker = new Tracker();
	}

	protected short getMaxValue() {
		return 0;
	}
	protected short getInitialValue() {
		return 0;
	}
	protected String getTitle() {
		return "";
	}
	public void setValues(int value, int visibleAmount, int min, int max) {
		try {
			CarbonLock.acquire();
			if (fControl != null) {
				fMin = min;
				// fMax is the highest value the thumb can reach: with min 0, max 100 and visible
				// 10 the control's range is 0 to 90, with a view size of 10.
				fMax = max - visibleAmount;
				fControl.setViewSize(visibleAmount);
				fControl.set32BitMaximum(fMax);
				fControl.set32BitMinimum(fMin);
				setValue(value);
			}
		} finally {
			CarbonLock.release();
		}
	}

	final void _setValue(int value) {
		try {
			CarbonLock.acquire();
			if (fControl != null)
				fControl.set32BitValue(value);
		} finally {
			CarbonLock.release();
		}
		repaint();
	}
	
	public void setValue(int value) {
		// During a tracked drag the native control holds the value, so values pushed from the
		// Scrollbar are dropped.
		if (!fIsScrolling)
			_setValue(value);
	}

	public int getValue() {
		try {
			CarbonLock.acquire();
			return fControl != null ? fControl.get32BitValue() : 0;
		} finally {
			CarbonLock.release();
		}
	}

	public void setLineIncrement(int l) {
		fLineIncrement = l;
	}

	public void setPageIncrement(int l) {
		fPageIncrement = l;
	}

	public synchronized void setBounds(int x, int y, int width, int height) {
		if ( fIsHorizontal ) {													// horizontal scrollbar?
			// A zero thickness takes fMaxThickness and a larger one is clamped to it; a vertical
			// bar asked for at 40 by 20 becomes 16 by 64.
			if (height == 0)
				height = fMaxThickness;
			else if (height > fMaxThickness)
				height = fMaxThickness;
			if (width < kMinLongDimension)
				width = kMinLongDimension;
		}
		else {																	// vertical scrollbar?
			if (width == 0)
				width = fMaxThickness;
			else if (width > fMaxThickness)
				width = fMaxThickness;
			if (height < kMinLongDimension)
				height = kMinLongDimension;
		}
		super.setBounds(x, y, width, height);
	}

	public Dimension getMinimumSize() {
		if (fIsHorizontal)
			return new Dimension(kMinLongDimension, fMaxThickness);
		else
			return new Dimension(fMaxThickness, kMinLongDimension);
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		if (fIsHorizontal)
			return new Dimension(d.width, fMaxThickness);
		else
			return new Dimension(fMaxThickness, d.height);
	}

	public void setFont(Font f) {
		// we don't change the font of scrollbars
	}

	String getLabel() {
		return "";
	}

	public void paint() {
		if (isVisibleAndExposed()) {
			sync();
			try {
				CarbonLock.acquire();
				setPort(17);
				doPaint();
			} finally {
				CarbonLock.release();
			}
		}
	}

	void doPaint() {
		try {
			CarbonLock.acquire();
			enableDrawing();
			fControl.drawInCurrentPort();
			disableDrawing();
		} finally {
			CarbonLock.release();
		}
	}

	public void mousePressed(Point p, int modifiers, long timestamp) {
		// Control-clicks go to the superclass and are not tracked as scrolling.
		if ((modifiers & InputEvent.CTRL_MASK) != 0) {
			super.mousePressed(p, modifiers, timestamp);
			return;
		}
		MouseEvent mouseEvent = newMouseEvent(MouseEvent.MOUSE_PRESSED, timestamp, modifiers, p.x, p.y, 1, false);
		postEventForComponent(mouseEvent);
		// The press event is posted first, then tracking runs until the mouse is released.
		trackControl0(mouseEvent);
	}

	protected void trackControl(MouseEvent mouseEvent) {
		// we don't track un-synchronously in scrollbars
	}
	protected void trackControl0(MouseEvent mouseEvent) {
		fIsScrolling = true;
		short part = fTracker.trackControl(mouseEvent);
		fIsScrolling = false;
		// Only a thumb drag is reported here; arrow and page parts already posted their changes
		// through Tracker.action.
		if (part == kControlIndicatorPart)
			handleTrackResult(part, mouseEvent.getModifiers());
		repaint();
	}

	protected void handleTrackResult(int part, int modifiers) {
		int value = getValue();
		fScrollbar.setValue(value);
		postEventForComponent(new AdjustmentEvent((Scrollbar) fComponent, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, getValue()));
	}

	class Tracker extends ScrollbarTracker {
		Tracker() {
			super(VScrollbarPeer.this, fControl);
		}
		/**
		 * Handles one part reported during tracking; thumb moves pass on the control's current
		 * value as a TRACK adjustment.
		 */
		protected void action(short part) {
			if (part == kControlIndicatorPart) {
				postDeferredSetValue(VScrollbarPeer.this.getValue(), AdjustmentEvent.TRACK);
			}
			else {
				int value = VScrollbarPeer.this.getValue();
				int initialValue = value;
				int adjustmentType = 0;
				// Any other part leaves adjustmentType at 0, so nothing is posted.
				switch (part) {
					case kControlDownButtonPart:
						value += fLineIncrement;
						adjustmentType = AdjustmentEvent.UNIT_INCREMENT;
						break;
					case kControlUpButtonPart:
						value -= fLineIncrement;
						adjustmentType = AdjustmentEvent.UNIT_DECREMENT;
						break;
					case kControlPageDownPart:
						value += fPageIncrement;
						adjustmentType = AdjustmentEvent.BLOCK_INCREMENT;
						break;
					case kControlPageUpPart:
						value -= fPageIncrement;
						adjustmentType = AdjustmentEvent.BLOCK_DECREMENT;
						break;
				}
				if (adjustmentType != 0) {
					// Clamps to the thumb range; a value of 5 with page increment 10 and fMin 0
					// gives -5, clamped to 0. If it was already 0, nothing changes and paint
					// redraws the control's normal look.
					if (value < fMin) value = fMin;
					if (value > fMax) value = fMax;
					if (value != initialValue)
						postDeferredSetValue(value, adjustmentType);
					else
						VScrollbarPeer.this.paint(); // we need to restore the default appearance
				}
			}
		}
		void postDeferredSetValue(final int value, final int adjustmentType) {
			// When dispatched, sets the native value with the window port set and then restored,
			// updates the Scrollbar model, and only then posts the adjustment event carrying the
			// same value.
			postEventForComponent(new Deferred() {
				public void dispatch() {
					sync();
					try {
						CarbonLock.acquire();
						GState gs = setWindowPort();
						_setValue(value);
						gs.restore();
					} finally {
						CarbonLock.release();
					}
					fScrollbar.setValue(value);
					postEventForComponent(new AdjustmentEvent(fScrollbar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, adjustmentType, value));
				}
			});
		}
	}

	protected Tracker fTracker;
	protected int fLineIncrement = 1;
	protected int fPageIncrement = 1;
	protected int fMin;
	protected int fMax;
	/**
	 * True only while trackControl0 runs the tracker, so setValue leaves the control alone in that
	 * time.
	 */
	private boolean fIsScrolling = false;
	protected boolean fIsHorizontal;
	protected int fMaxThickness = kScrollbarWidth;
	
}
