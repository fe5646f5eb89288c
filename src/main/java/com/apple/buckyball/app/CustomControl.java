/*
 * Creates a native custom control whose definition procedure is a closure over an inner object, so
 * each Control Manager message for it is switched to one of the abstract methods a subclass
 * implements. initialize(Rect) creates the control under the Carbon lock and passes the new ref on
 * to Control. A throw from subclass code is printed, and the message answers 0. dispose lets
 * Control dispose first and frees the closure last.
 */
package com.apple.buckyball.app;

import com.apple.buckyball.util.Point;
import com.apple.buckyball.util.Rect;
import com.apple.buckyball.util.TB;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.ControlCalcSizeRecStruct;
import com.apple.mrj.macos.generated.ControlDefClosureUPP;
import com.apple.mrj.macos.generated.ControlDefInterface;
import com.apple.mrj.macos.generated.ControlDefSpecStruct;
import com.apple.mrj.macos.generated.ControlFunctions;
import com.apple.mrj.macos.generated.ControlTrackingRecStruct;
import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.generated.RgnHandleOpaque;

// A control whose control definition is this object: the Control Manager's messages become calls
// of the methods below.
public abstract class CustomControl extends Control
{
	private static final int kControlDefProcPtr= 0;
	private static final int kControlMsgDraw= 0;
	private static final int kControlMsgTest= 1;
	private static final int kControlMsgDispose= 4;
	private static final int kControlMsgCalcControlRgn= 10;
	private static final int kControlMsgCalcBestRect= 14;
	private static final int kControlMsgHandleTracking= 15;
	private static final int kControlMsgFocus= 16;
	private static final int kControlMsgGetFeatures= 19;
	private static final int kControlMsgActivate= 22;
	private static final int kControlFocusNextPart= -1;
	private static final int kControlFocusPrevPart= -2;

	private ControlRegionObserver fObserver;
	/**
	 * Set by initialize(Rect) and cleared by dispose, which skips the release when the field is
	 * already null.
	 */
	private ControlDefClosureUPP fDefProc;

	public CustomControl (Window window, ControlRegionObserver observer)
	{
		super (window);
		fObserver= observer;
	}
	// makes the native control in the window, with bounds in window coordinates
	protected void initialize (Rect bounds)
	{
		ControlDefSpecStruct spec= new ControlDefSpecStruct ();
		// Type 0 makes the toolbox call the proc pointer set below as the definition.
		spec.setDefType (kControlDefProcPtr);
		// The field keeps the closure alive for as long as the toolbox holds its proc pointer.
		fDefProc= new ControlDefClosureUPP (new CustomControlDef ());
		spec.setDefProc (fDefProc.getProc ());
		int[] controlRef= new int[1];
		try
		{
			CarbonLock.acquire ();
			TB.check (ControlFunctions.CreateCustomControl (getWindow ().getWindowPtr (), bounds.asRectStruct ().getArray (), spec.getArray (), 0, controlRef));
		}
		finally
		{
			CarbonLock.release ();
		}
		// Hands the new ControlRef to Control's initialize(int), the same overload RootControl
		// uses.
		initialize (controlRef[0]);
	}
	public void dispose ()
	{
		super.dispose ();

		// released only after super.dispose, which still sends the dispose message
		if (fDefProc != null)
		{
			fDefProc.dispose ();
			fDefProc= null;
		}
	}

	protected abstract void controlCleanUp ();
	protected abstract int getFeatures ();
	protected abstract Point getPreferredSize ();
	protected abstract int whichPart (Point point);
	protected abstract void paint (Rect contentRect);
	// returns the part the mouse went up in, 0 for none
	protected abstract int trackMouseDown (Point point, int modifiers, int part);
	protected abstract void calculateRegion (RgnHandleOpaque region);
	protected abstract void activate (boolean activate);
	// returns the part that has the focus now, 0 for none
	protected abstract int doSetFocus (int part);
	protected abstract int doAdvanceFocus (int part);

	private class CustomControlDef implements ControlDefInterface
	{
		/**
		 * variant and controlRef are not read; the int returned is the answer the toolbox gets, 0
		 * for messages that report nothing.
		 */
		public int ControlDef (short variant, int controlRef, short message, int param)
		{
			try
			{
				switch (message)
				{
					case kControlMsgDraw:
						paint (getBounds ());
						break;
					// For param 0x00140032, the low word gives h 50 and the high word gives v 20,
					// making Point(50, 20); the short cast keeps h signed, and the arithmetic
					// shift keeps v signed.
					case kControlMsgTest:
						// param packs the point, v in the high word and h in the low word
						return whichPart (new Point ((short) param, param >> 16));
					case kControlMsgCalcControlRgn:
						// param is the RgnHandle to set
						calculateRegion (new RgnHandleOpaque (param));
						// The observer is told only after calculateRegion has filled the region
						// handle.
						fObserver.controlRegionChanged ();
						break;
					case kControlMsgDispose:
						controlCleanUp ();
						break;
					case kControlMsgCalcBestRect:
					{
						// param is a ControlCalcSizeRec*
						Point size= getPreferredSize ();
						ControlCalcSizeRecStruct rec= new ControlCalcSizeRecStruct (param);
						// Sizes are cut to 16 bits, so a width above 32767 wraps to a negative
						// value.
						rec.setWidth ((short) size.x);
						rec.setHeight ((short) size.y);
						break;
					}
					case kControlMsgHandleTracking:
					{
						// param is a ControlTrackingRec*
						ControlTrackingRecStruct rec= new ControlTrackingRecStruct (param);
						PointStruct start= rec.getStartPt ();
						Point point= new Point (start.getH (), start.getV ());
						// The part passed in is whatever whichPart finds at the start point, so
						// tracking begins in the part a hit test would report.
						return trackMouseDown (point, rec.getModifiers (), whichPart (point));
					}
					case kControlMsgFocus:
						// -1 and -2 ask to move the focus on or back and go to doAdvanceFocus
						// unchanged; any other value is a part to focus.
						if (param == kControlFocusNextPart || param == kControlFocusPrevPart)
							return doAdvanceFocus (param);
						return doSetFocus (param);
					case kControlMsgGetFeatures:
						return getFeatures ();
					case kControlMsgActivate:
						activate (param != 0);
						break;
					default:
						break;
				}
			}
			catch (Throwable err)
			{
				// log and fall through to the default result
				err.printStackTrace (System.err);
			}
			// This is also the answer for unknown messages and for any message whose handler
			// threw.
			return 0;
		}
	}
}
