/*
 * Declares Java entry points for native Carbon event routines. The native methods take raw int
 * handles and arrays. Each overload that takes struct objects unwraps them into those forms and
 * forwards to the native method of the same name. A single private instance is held in a static
 * field, created when the class is initialized.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.NonNullArray;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.frameworks.Carbon;

public class CarbonEventFunctions extends Linker implements Carbon
{

	/**
	 * The private constructor leaves the static linkage field as the only instance.
	 */
	private CarbonEventFunctions()
	{
	}

	private static Object linkage = new CarbonEventFunctions ();

	/** <code>Boolean IsUserCancelEventRef(EventRef event)</code> */
	public static native boolean IsUserCancelEventRef (int event);

	/**
	 * <code>int TrackMouseLocation(GrafPtr port, Point startPt, SInt16[] outPt)</code>
	 */
	public static int TrackMouseLocation (GrafPtrOpaque port, PointStruct startPt, short[] outPt)
	{
		// A null port becomes pointer 0, startPt is passed as its backing byte array, and outPt
		// goes through NonNullArray.assert_ before the native call.
		return TrackMouseLocation (
			((port == null) ? 0 : ((OpaqueStruct) port).getPointer ()),
			((ByteArrayStruct) startPt).getArray (),
			NonNullArray.assert_ (outPt));
	}

	/** <code>int TrackMouseLocation(GrafPtr port, byte[] startPt, NonNull SInt16[] outPt)</code> */
	public static native int TrackMouseLocation (int port, byte[] startPt, short[] outPt);

	/** <code>Boolean ConvertEventRefToEventRecord(EventRef inEvent, EventRecord* outEvent)</code> */
	public static native boolean ConvertEventRefToEventRecord (int inEvent, byte[] outEvent);

	/** <code>int GetWindowEventTarget(WindowRef inWindow)</code> */
	public static int GetWindowEventTarget (WindowPtrOpaque inWindow)
	{
		// Unlike TrackMouseLocation, a null window is not mapped to 0 here; getPointer is called
		// on the argument directly, so callers must pass a real window.
		return GetWindowEventTarget (((OpaqueStruct) inWindow).getPointer ());
	}

	/** <code>int GetWindowEventTarget(WindowRef inWindow)</code> */
	public static native int GetWindowEventTarget (int inWindow);

	/** <code>int GetControlEventTarget(ControlRef inControl)</code> */
	public static int GetControlEventTarget (ControlRefOpaque inControl)
	{
		// Same unwrapping as GetWindowEventTarget, with no null mapping for the control.
		return GetControlEventTarget (((OpaqueStruct) inControl).getPointer ());
	}

	/** <code>int GetControlEventTarget(ControlRef inControl)</code> */
	public static native int GetControlEventTarget (int inControl);

	/** <code>int GetMenuEventTarget(MenuRef inMenu)</code> */
	public static int GetMenuEventTarget (MenuHandleOpaque inMenu)
	{
		// Same unwrapping as GetWindowEventTarget, with no null mapping for the menu.
		return GetMenuEventTarget (((OpaqueStruct) inMenu).getPointer ());
	}

	/** <code>int GetMenuEventTarget(MenuRef inMenu)</code> */
	public static native int GetMenuEventTarget (int inMenu);

	/** <code>int GetApplicationEventTarget()</code> */
	public static native int GetApplicationEventTarget ();

	/** <code>int GetUserFocusEventTarget()</code> */
	public static native int GetUserFocusEventTarget ();

	/** <code>int BeginAppModalStateForWindow(WindowRef inWindow)</code> */
	public static int BeginAppModalStateForWindow (WindowPtrOpaque inWindow)
	{
		// Window is unwrapped to its pointer without a null check before entering the native modal
		// call.
		return BeginAppModalStateForWindow (((OpaqueStruct) inWindow).getPointer ());
	}

	/** <code>int BeginAppModalStateForWindow(WindowRef inWindow)</code> */
	public static native int BeginAppModalStateForWindow (int inWindow);

	/** <code>int EndAppModalStateForWindow(WindowRef inWindow)</code> */
	public static int EndAppModalStateForWindow (WindowPtrOpaque inWindow)
	{
		// Unwraps the window exactly as BeginAppModalStateForWindow does before the native call.
		return EndAppModalStateForWindow (((OpaqueStruct) inWindow).getPointer ());
	}

	/** <code>int EndAppModalStateForWindow(WindowRef inWindow)</code> */
	public static native int EndAppModalStateForWindow (int inWindow);

}
