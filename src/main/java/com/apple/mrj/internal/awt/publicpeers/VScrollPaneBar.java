package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.basepeers.GState;
import com.apple.mrj.internal.awt.basepeers.QuickDrawView;
import com.apple.mrj.internal.awt.basepeers.SimpleContainerPeer;
import com.apple.mrj.internal.awt.basepeers.VComponentPeer;
import com.apple.mrj.internal.awt.frames.SimpleFramePeer;
import com.apple.mrj.internal.awt.util.Deferred;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.ControlFunctions;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.generated.WindowPtrOpaque;
import com.apple.mrj.macos.toolbox.ControlRef;

import java.awt.AWTError;
import java.awt.Adjustable;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Private Mac toolkit class.
 * A Mac scroll bar control owned by a VScrollContainer.
 */
class VScrollPaneBar {
	protected ControlRef fControl;

	protected Adjustable fAdjustable;

	VScrollContainer fScrollPane;	// owner; also passed to the Tracker

	protected Tracker fTracker;
	protected Rectangle fBounds;

	protected boolean fIsHorizontal;

	protected int fMax, fMin, fView;

	private GState state = null;
	private java.awt.event.MouseEvent fEvent;

	private long kThreadSleep = 200L;

	protected static final short kScrollbarWidth	= VScrollbarPeer.kScrollbarWidth;
	protected static final int kMinLongDimension	= VScrollbarPeer.kMinLongDimension;

	private boolean fIsVisible = false;


	public VScrollPaneBar(VScrollContainer pane, Adjustable adjustable) {
		fScrollPane = pane;
		fBounds = new Rectangle(0,0,0,0);

		fAdjustable = adjustable;

		fIsHorizontal = fAdjustable.getOrientation() == Adjustable.HORIZONTAL;
	}


	/**
	 * Second construction phase: normalizes the bounds and creates the Mac control.
	 * Scrollbars always need to be set up with some existing bounds.
	*/
	protected void initialize(boolean isAWTScrollbar) {

		// prevent any bogus bounds the system may have set
		if (fIsHorizontal) {
			if (fBounds.height == 0)
				fBounds.height = kScrollbarWidth;
			else if (fBounds.height > kScrollbarWidth )
				fBounds.height = kScrollbarWidth;
		}
		else {
			if (fBounds.width == 0)
				fBounds.width = kScrollbarWidth;
			else if (fBounds.width > kScrollbarWidth )
				fBounds.width = kScrollbarWidth;
		}
		if (fIsHorizontal) {
			// The long side must exceed the thickness. A horizontal bar of thickness
			// kScrollbarWidth and width 0 becomes 2 × kScrollbarWidth wide.
			if (fBounds.width <= fBounds.height)
				fBounds.width = fBounds.height + kScrollbarWidth;
		}
		else {
			if (fBounds.height <= fBounds.width)
				fBounds.height = fBounds.width + kScrollbarWidth;
		}

		fIsVisible = isAWTScrollbar;

		createControl();
	}



	public void dispose() {
		// disconnect the Mac control
		disposeControl();
	}


	protected void trackControl(MouseEvent event) {
		short part = fTracker.trackControl(event);

		// When the thumb is released, the control's final value is pushed straight into the
		// adjustable under the lock; every part still repaints below.
		if (part == 129)	{	// indicator (thumb) part
			try	{
				CarbonLock.acquire();

				int valueCur = getValue();
				setValue(valueCur);
				fAdjustable.setValue(valueCur);
			}
			finally {
				CarbonLock.release();
			}
		}
		paint();
	}




	/**
	 * Clamps the scrollbar's thickness to the standard width and updates the OS control.
	 */
	synchronized void setBounds(int x, int y, int width, int height) {
		if (fIsHorizontal) {
			if (height == 0)
				height = kScrollbarWidth;
			else if (height > kScrollbarWidth)
				height = kScrollbarWidth;
		}
		else { //vertical
			if (width == 0)
				width = kScrollbarWidth;
			else if (width > kScrollbarWidth)
				width = kScrollbarWidth;
		}
		// The OS control is resized or moved only on an actual change. Before createControl,
		// fControl is null and only fBounds is updated.
		if (width != fBounds.width || height != fBounds.height) {
			fBounds.width = width;
			fBounds.height = height;
			if (fControl != null) {
				try {
					CarbonLock.acquire();

					fControl.size((short)width, (short)height);
				}
				finally {
					CarbonLock.release();
				}
			}
		}
		if (x != fBounds.x || y != fBounds.y) {
			fBounds.x = x;
			fBounds.y = y;
			if (fControl != null) {
				try {
					CarbonLock.acquire();
					fControl.move((short)x,(short)y);
				}
				finally {
					CarbonLock.release();
				}
			}
		}
	}



	void show() {
		fIsVisible = true;
	}

	void hide() {
		fIsVisible = false;
	}



	public void setValue(int valueNew)
	{
	    if (getValue() != valueNew)	{
			setValue(valueNew, true);
		}
	}

	public int getValue() {
		try {
			CarbonLock.acquire();

			return fControl.get32BitValue();
		}
		finally {
			CarbonLock.release();
		}
	}

	/**
	* Resets the bar's position in the OS. Changes in place, sends a postEvent() if new thumb position not equal to thumb
	 * position of AWT adjustable.
	 * Does not paint itself.
	 */
	private void setValue(int valueNew, boolean isPostEvent) {
		try {
			CarbonLock.acquire();

			fControl.set32BitValue(valueNew);

			int valueCur = fControl.get32BitValue(); // read back because the range limits might fix it

			// Nothing is posted when the read-back value already matches the adjustable, or when
			// it reads -1.
			if (isPostEvent && valueCur != fAdjustable.getValue() && valueCur != -1)	{
				((EventHandlingComponentPeer)fScrollPane).postEventForComponent(new Deferred() {
					private int valNew = valueCur;
					public void dispatch() {
						fAdjustable.setValue(valNew);
					}
				});
			}
		}
		finally	{
			CarbonLock.release();
		}
	}

	/**
	* Sets the adjustable and writes its values to the OS control.
    */
	void setValue(Adjustable adjustable) {
		fAdjustable = adjustable;
		updateValues();
		// No event is posted here, because the value comes from the adjustable itself.
		setValue(fAdjustable.getValue(), false);
	}


	/**
	* Sets the adjustable, moves the thumb to the given position and paints.
    */
	void setValue(Adjustable adjustable, int where) {

		setValue(adjustable);

        // Writes nothing unless minimum, maximum or visible amount changed since the call above,
        // since updateValues compares against the cached fields.
        updateValues(); 		// min/max might have been changed too?
		setValue(where, false);
		paint();
	}

	/**
 	 * Resets the Mac Control to the Java state. Does not change position.
     */
	void updateValues() {
		int minNew		= fAdjustable.getMinimum();
		int view		= fAdjustable.getVisibleAmount();
		// The control's maximum is the top of the thumb's range, not the end of the content: with
		// maximum 100 and visible amount 20 the control gets 80, so the value runs 0..80.
		int maxNew		= fAdjustable.getMaximum() - view;

		// only write values that changed
		if (minNew != fMin) {
			fMin = minNew;
			fControl.set32BitMinimum(fMin);
		}

		if (maxNew != fMax) {
			fMax = maxNew;
			fControl.set32BitMaximum(fMax);
		}

		if (view != fView) {
			fView = view;
			fControl.setViewSize(fView);
		}
	}


	/**
	 * Called at creation time.
	*/
	protected void createControl() {
		RectStruct rect = new RectStruct();

		rect.setLeft((short)fBounds.x);
		// Each side is at least kScrollbarWidth; the short casts wrap coordinates beyond 32767.
		rect.setRight((short) (fBounds.x + Math.max(fBounds.width, kScrollbarWidth) ));
		rect.setTop((short)fBounds.y);
		rect.setBottom((short) (fBounds.y + Math.max(fBounds.height, kScrollbarWidth) ));

		byte[] title = {0};

		try {
			CarbonLock.acquire();

			WindowPtrOpaque theWindow = getMacWindow();
			if (theWindow == null)
				throw new AWTError("No Mac window for control");

			// The control is created hidden with a 0..0 range; the real range, view size and value
			// are written just below by updateValues and setValue.
			int controlByValue = ControlFunctions.NewControl(
				theWindow,				// window
				rect,
				title,

				false,					// visible?

				(short)0,						// init value
				(short)0,						// min
				(short)0, 						// max

				(short)386, (int)0);	// proc ID: live-tracking scroll bar


			if (controlByValue == 0) {
				throw new OutOfMemoryError("Couldn't instantiate a Mac control");
			}

			fControl = new ControlRef(controlByValue);



			updateControlEnable(false);
			updateValues();

			setValue(fAdjustable.getValue(), false);


		}
		finally {
			CarbonLock.release();
		}

		// The Tracker must be built after fControl is assigned, because its constructor hands
		// fControl to ScrollbarTracker.
		fTracker = new Tracker();
	}



	class Tracker extends ScrollbarTracker {

		Tracker() {
			super(fScrollPane, fControl);
		}


		void postDeferredSetValue(final int valNew) {
			((EventHandlingComponentPeer)fScrollPane).postEventForComponent(new Deferred() {
				public void dispatch() {

					// Runs later as a deferred event. The control is written only if it still
					// differs; the window port is set first and its state restored after.
					if (valNew != VScrollPaneBar.this.getValue()) {
						// sync the peer... paint, etc.
						((VComponentPeer)fScrollPane).sync();
						try {
							CarbonLock.acquire();

							GState state = ((QuickDrawView)fScrollPane).setWindowPort();
							VScrollPaneBar.this.setValue(valNew, false);
							state.restore();
						}
						finally {
							CarbonLock.release();
						}
					}

					((SimpleContainerPeer)fScrollPane).beginValidate();
					fAdjustable.setValue(valNew);
					((SimpleContainerPeer)fScrollPane).endValidate();
				}
			});
		}


		// part codes: 0 none, 20 up arrow, 21 down arrow, 22 page up, 23 page down, 129 indicator
		protected void action(short part) {
			if (part == 129) {
				postDeferredSetValue(getValue());
			}
			else if (part == 0) {
			}
			else {
				int unit;
				if (part == 20 || part == 21)
					unit = fAdjustable.getUnitIncrement();
				else
					unit = fAdjustable.getBlockIncrement();
				if (part == 21 || part == 23) {
					unit = -unit;
				}

				int value = getValue();

				// Up arrow (20) and page up (22) subtract the increment; down parts were negated
				// above and so add it. With value 50 and unit 10, up gives 40 and down gives 60.
				int valueNew = value - unit;

				// The clamp uses fMin and fMax as last written by updateValues, so this is the
				// same range the control itself enforces.
				if (valueNew < fMin) valueNew = fMin;				// clamp to range
				if (valueNew > fMax) valueNew = fMax;

				if (valueNew != value) {
					postDeferredSetValue(valueNew);
				}
				else {
					// A clamped step that changes nothing posts no event, so this repaint is the
					// only redraw of the pressed part.
					paint();					// necessary
				}
			}
		}
	}

	WindowPtrOpaque getMacWindow() {
		return ((VComponentPeer)fScrollPane).getMacWindow();
	}

	SimpleFramePeer getOwningWindow() {
		return ((EventHandlingComponentPeer)fScrollPane).getOwningWindow();
	}

	public boolean isEnabled() {
		return ((EventHandlingComponentPeer)fScrollPane).isEnabled();
	}

	public boolean isShowing() {
		// Both this bar's flag and the pane's family visibility must hold, so hide() suppresses
		// painting even while the pane is showing.
		return fIsVisible && ((EventHandlingComponentPeer)fScrollPane).isFamilyVisible();
	}


	/**
	* Can be called for highlight
	*/
	void updateControlEnable(boolean pane) {

		try {
			CarbonLock.acquire();

		if (fControl != null) {
			boolean isActive;

			// Active only when the pane is enabled and its owning window is highlighted; the OS
			// call is made only on a mismatch.
			isActive = isEnabled() && getOwningWindow().isHighlighted();

			// if the control active state doesn't match the actual state
			if (isActive != fControl.isActive()) {
				if (isActive)
					fControl.activate();
				else
					fControl.deactivate();
			}

			if (pane && isShowing()) {
				paint();
			}
		}
		}
		finally {
				CarbonLock.release();
		}
	}




	public void paint() {
		if (! isShowing())
			return;

		((VComponentPeer)fScrollPane).sync();

		try {
			CarbonLock.acquire();

			fScrollPane.setPortForScrollbar();

			doPaint();
		}
		finally {
			CarbonLock.release();
		}
	}


	/**
	 * Must be called inside a locked and properly set CPort.
	 */
	void doPaint() {
		try {
			CarbonLock.acquire();
			// The control stays hidden except for this one draw, so it is drawn only when this
			// method runs.
			enableDrawing();
			fControl.drawInCurrentPort();
			disableDrawing();
		}
		finally {
			CarbonLock.release();
		}
	}



	public String toString() {
		return "VScrollPaneBar vis" + fIsVisible + " isHoriz : " + fIsHorizontal + " bounds : " + fBounds;
	}

	protected void enableDrawing()  {
		fControl.setVisibility(true,false);
	}
	protected void disableDrawing() {
		fControl.setVisibility(false,false);
	}


	boolean isActive() {
		return fControl.isActive();
	}


	void activate() {
		fControl.activate();
    }
	void deactivate() {
		fControl.deactivate();
	}


	/**
	 * Disconnects the control from the Mac side.
	 */
	protected void disposeControl() {
		try {
			CarbonLock.acquire();

			// Nulling fControl makes a second dispose do nothing and makes setBounds skip OS
			// calls.
			if (fControl != null) {
				fControl.dispose();
				fControl = null;
			}
		}
		finally	{
			CarbonLock.release();
		}
	}








	int getUnitIncrement() {
		return fAdjustable.getUnitIncrement();
	}


	int getBlockIncrement() {
		return fAdjustable.getBlockIncrement();
	}


	int getMaximum() {
		return fAdjustable.getMaximum();
	}


	int getMinimum() {
		return fAdjustable.getMinimum();
	}




}
