/*
 * Exposes Control Manager calls of the Carbon framework as static Java methods, backed by a Linker
 * subclass that the class builds once, privately, while it initializes. Most functions come in two
 * forms. The native form takes raw ints, byte arrays and primitive arrays. The Java form unwraps
 * typed arguments and forwards them to the native form. Windows and controls are unwrapped through
 * OpaqueStruct.getPointer(), rectangles and other structs through ByteArrayStruct.getArray(),
 * points through PointStruct.getValue(), and callback closures through getProc(), with 0 sent when
 * the closure is null. The native result is returned unchanged.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.NonNullArray;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.frameworks.Carbon;

/*
 * ControlFunctions is a wrapper class for the native Control Manager shared library.
 */
public class ControlFunctions extends Linker implements Carbon
{
	/*
	 * Interface to the Control Manager shared library.
	 */
	private static Object linkage = new ControlFunctions();

	/**
	 * Private, so the only instance is the one the class makes for its linkage field during class
	 * initialization, which the JVM completes before any static method below can run.
	 */
	private ControlFunctions()
	{
	}

	/**
	 * The UPP calls work in pairs: New...UPP returns an int for the given routine, and the
	 * matching Dispose...UPP takes that same int back; the pattern repeats below for definition,
	 * CNTL-to-collection and color routines.
	 */
	public static native int NewControlActionUPP(int userRoutine);
	public static native void DisposeControlActionUPP(int userUPP);

	public static native int NewControlDefUPP(int userRoutine);
	public static native void DisposeControlDefUPP(int userUPP);

	/**
	 * Arguments are evaluated left to right before the native call, so a null window, rect,
	 * definition or options object throws NullPointerException at its getter, and one whose class
	 * does not extend OpaqueStruct or ByteArrayStruct throws ClassCastException; outControl passes
	 * through NonNullArray.assert_, and its result is the array native code gets.
	 */
	public static int CreateCustomControl(WindowPtrOpaque parentWindow, RectStruct boundsRect, ControlDefSpecStruct controlDef, CollectionOpaque baseControlOptions, int[] outControl)
	{
		return CreateCustomControl(((OpaqueStruct)parentWindow).getPointer(), ((ByteArrayStruct)boundsRect).getArray(), ((ByteArrayStruct)controlDef).getArray(), ((OpaqueStruct)baseControlOptions).getPointer(), NonNullArray.assert_(outControl));
	}

	/**
	 * Raw form: the rect and definition travel as byte arrays, and outControl as an int array that
	 * native code can write into, since Java passes arrays by reference.
	 */
	public static native int CreateCustomControl(int parentWindow, byte[] boundsRect, byte[] controlDef, int baseControlOptions, int[] outControl);

	/**
	 * controlTitle goes over as raw bytes with no text conversion in Java; value, minimum and
	 * maximum are shorts, so each is limited to -32768..32767, and the int result comes back as
	 * is.
	 */
	public static int NewControl(WindowPtrOpaque theWindow, RectStruct boundsRect, byte[] controlTitle, boolean initiallyVisible, short initialValue, short minimumValue, short maximumValue, short procID, int controlReference)
	{
		return NewControl(((OpaqueStruct)theWindow).getPointer(), ((ByteArrayStruct)boundsRect).getArray(), NonNullArray.assert_(controlTitle), initiallyVisible, initialValue, minimumValue, maximumValue, procID, controlReference);
	}

	public static native int NewControl(int theWindow, byte[] boundsRect, byte[] controlTitle, boolean initiallyVisible, short initialValue, short minimumValue, short maximumValue, short procID, int controlReference);

	/**
	 * Nothing in this method clears or changes theControl, so the same ControlRefOpaque still
	 * holds its pointer after the call.
	 */
	public static void DisposeControl(ControlRefOpaque theControl)
	{
		DisposeControl(((OpaqueStruct)theControl).getPointer());
	}

	public native static void DisposeControl(int theControl);

	public static native int NewControlCNTLToCollectionUPP(int userRoutine);
	public static native void DisposeControlCNTLToCollectionUPP(int userUPP);

	/**
	 * hiliteState is passed on without any range check on the Java side.
	 */
	public static void HiliteControl(ControlRefOpaque theControl, short hiliteState)
	{
		HiliteControl(((OpaqueStruct)theControl).getPointer(), hiliteState);
	}

	public native static void HiliteControl(int theControl, short hiliteState);

	public static boolean IsControlActive(ControlRefOpaque theControl)
	{
		return IsControlActive(((OpaqueStruct)theControl).getPointer());
	}

	public native static boolean IsControlActive(int theControl);

	public static boolean IsControlVisible(ControlRefOpaque theControl)
	{
		return IsControlVisible(((OpaqueStruct)theControl).getPointer());
	}

	public native static boolean IsControlVisible(int theControl);

	/**
	 * Activate and deactivate return the native short result unchanged; the Java side does not
	 * inspect it.
	 */
	public static short ActivateControl(ControlRefOpaque theControl)
	{
		return ActivateControl(((OpaqueStruct)theControl).getPointer());
	}

	public native static short ActivateControl(int theControl);

	public static short DeactivateControl(ControlRefOpaque theControl)
	{
		return DeactivateControl(((OpaqueStruct)theControl).getPointer());
	}

	public native static short DeactivateControl(int theControl);

	public static short SetControlVisibility(ControlRefOpaque theControl, boolean inIsVisible, boolean inDoDraw)
	{
		return SetControlVisibility(((OpaqueStruct)theControl).getPointer(), inIsVisible, inDoDraw);
	}

	public native static short SetControlVisibility(int theControl, boolean inIsVisible, boolean inDoDraw);

	public static boolean IsControlEnabled(ControlRefOpaque theControl)
	{
		return IsControlEnabled(((OpaqueStruct)theControl).getPointer());
	}

	public native static boolean IsControlEnabled(int theControl);

	/**
	 * Enable and disable return an int, where activate and deactivate return a short; each wrapper
	 * keeps the return type of its native form.
	 */
	public static int EnableControl(ControlRefOpaque theControl)
	{
		return EnableControl(((OpaqueStruct)theControl).getPointer());
	}

	public native static int EnableControl(int theControl);

	public static int DisableControl(ControlRefOpaque theControl)
	{
		return DisableControl(((OpaqueStruct)theControl).getPointer());
	}

	public native static int DisableControl(int theControl);

	/**
	 * outRect reaches native code as the byte array from getArray(), and baseLineOffset as a short
	 * array; both are handed over for native code to fill.
	 */
	public static short GetBestControlRect(ControlRefOpaque theControl, RectStruct outRect, short[] baseLineOffset)
	{
		return GetBestControlRect(((OpaqueStruct)theControl).getPointer(), ((ByteArrayStruct)outRect).getArray(), NonNullArray.assert_(baseLineOffset));
	}

	public static native short GetBestControlRect(int theControl, byte[] outRect, short[] baseLineOffset);

	public static short SetControlFontStyle(ControlRefOpaque theControl, ControlFontStyleRecStruct style)
	{
		return SetControlFontStyle(((OpaqueStruct)theControl).getPointer(), ((ByteArrayStruct)style).getArray());
	}

	public native static short SetControlFontStyle(int theControl, byte[] style);

	public static void DrawControlInCurrentPort(ControlRefOpaque inControl)
	{
		DrawControlInCurrentPort(((OpaqueStruct)inControl).getPointer());
	}

	public native static void DrawControlInCurrentPort(int inControl);

	public static native int NewControlColorUPP(int userRoutine);
	public static native void DisposeControlColorUPP(int userUPP);

	/**
	 * A null actionProc sends 0; otherwise the closure's getProc() value is sent. The start point
	 * travels as one int from getValue() rather than as a byte array.
	 */
	public static short TrackControl(ControlRefOpaque theControl, PointStruct startPoint, ControlActionClosureUPP actionProc)
	{
		return TrackControl(((OpaqueStruct)theControl).getPointer(), startPoint.getValue(), (actionProc != null) ? actionProc.getProc() : 0);
	}

	public native static short TrackControl(int theControl, int startPoint, int actionProc);

	/**
	 * The test point is packed the same way as in TrackControl, as the int from getValue().
	 */
	public static short TestControl(ControlRefOpaque theControl, PointStruct testPoint)
	{
		return TestControl(((OpaqueStruct)theControl).getPointer(), testPoint.getValue());
	}

	public native static short TestControl(int theControl, int testPoint);

	/**
	 * As in TrackControl, a null inAction becomes 0; inModifiers passes through as a short.
	 */
	public static short HandleControlClick(ControlRefOpaque inControl, PointStruct inWhere, short inModifiers, ControlActionClosureUPP inAction)
	{
		return HandleControlClick(((OpaqueStruct)inControl).getPointer(), inWhere.getValue(), inModifiers, (inAction != null) ? inAction.getProc() : 0);
	}

	public native static short HandleControlClick(int inControl, int inWhere, short inModifiers, int inAction);

	/**
	 * Argument order is key code, char code, modifiers. ControlKeyDownRecStruct stores them as
	 * modifiers at 0, key code at 2 and char code at 4, so copying fields from that record must
	 * reorder them.
	 */
	public static short HandleControlKey(ControlRefOpaque inControl, short inKeyCode, short inCharCode, short inModifiers)
	{
		return HandleControlKey(((OpaqueStruct)inControl).getPointer(), inKeyCode, inCharCode, inModifiers);
	}

	public native static short HandleControlKey(int inControl, short inKeyCode, short inCharCode, short inModifiers);

	/**
	 * h and v are shorts, so an int cast down to fit them wraps: 32768 becomes -32768.
	 */
	public static void MoveControl(ControlRefOpaque theControl, short h, short v)
	{
		MoveControl(((OpaqueStruct)theControl).getPointer(), h, v);
	}

	public native static void MoveControl(int theControl, short h, short v);

	/**
	 * w and h share the short range of MoveControl.
	 */
	public static void SizeControl(ControlRefOpaque theControl, short w, short h)
	{
		SizeControl(((OpaqueStruct)theControl).getPointer(), w, h);
	}

	public native static void SizeControl(int theControl, short w, short h);

	/**
	 * Only the raw form is declared: the control and the string are both plain ints.
	 */
	public static native int SetControlTitleWithCFString(int inControl, int inString);

	/**
	 * The value is a short, so a larger number cast down wraps (40000 becomes -25536); values
	 * beyond 32767 need SetControl32BitValue.
	 */
	public static void SetControlValue(ControlRefOpaque theControl, short newValue)
	{
		SetControlValue(((OpaqueStruct)theControl).getPointer(), newValue);
	}

	public native static void SetControlValue(int theControl, short newValue);

	public static void SetControlViewSize(ControlRefOpaque theControl, int newViewSize)
	{
		SetControlViewSize(((OpaqueStruct)theControl).getPointer(), newViewSize);
	}

	public native static void SetControlViewSize(int theControl, int newViewSize);

	/**
	 * The 32-bit value, maximum and minimum calls take and return full ints and avoid the short
	 * limit of SetControlValue.
	 */
	public static int GetControl32BitValue(ControlRefOpaque theControl)
	{
		return GetControl32BitValue(((OpaqueStruct)theControl).getPointer());
	}

	public native static int GetControl32BitValue(int theControl);

	public static void SetControl32BitValue(ControlRefOpaque theControl, int newValue)
	{
		SetControl32BitValue(((OpaqueStruct)theControl).getPointer(), newValue);
	}

	public native static void SetControl32BitValue(int theControl, int newValue);

	public static int GetControl32BitMaximum(ControlRefOpaque theControl)
	{
		return GetControl32BitMaximum(((OpaqueStruct)theControl).getPointer());
	}

	public native static int GetControl32BitMaximum(int theControl);

	public static void SetControl32BitMaximum(ControlRefOpaque theControl, int newMaximum)
	{
		SetControl32BitMaximum(((OpaqueStruct)theControl).getPointer(), newMaximum);
	}

	public native static void SetControl32BitMaximum(int theControl, int newMaximum);

	public static void SetControl32BitMinimum(ControlRefOpaque theControl, int newMinimum)
	{
		SetControl32BitMinimum(((OpaqueStruct)theControl).getPointer(), newMinimum);
	}

	public native static void SetControl32BitMinimum(int theControl, int newMinimum);

	/**
	 * The int param form passes the value itself; the array forms pass a Java array where native
	 * code expects a pointer, so it can read or fill the message data.
	 */
	public static int SendControlMessage(ControlRefOpaque ctlRef, short msg, int param)
	{
		return SendControlMessage(((OpaqueStruct)ctlRef).getPointer(), msg, param);
	}

	public native static int SendControlMessage(int ctlRef, short msg, int param);

	public static int SendControlMessage(ControlRefOpaque ctlRef, short msg, byte[] param)
	{
		return SendControlMessage(((OpaqueStruct)ctlRef).getPointer(), msg, param);
	}

	public native static int SendControlMessage(int ctlRef, short msg, byte[] param);

	/**
	 * These array forms exist only with a raw int control reference; a caller holding a
	 * ControlRefOpaque passes its getPointer() value.
	 */
	public native static int SendControlMessage(int ctlRef, short msg, short[] param);
	public native static int SendControlMessage(int ctlRef, short msg, char[] param);
	public native static int SendControlMessage(int ctlRef, short msg, int[] param);
	public native static int SendControlMessage(int ctlRef, short msg, long[] param);
	public native static int SendControlMessage(int ctlRef, short msg, float[] param);
	public native static int SendControlMessage(int ctlRef, short msg, double[] param);

	/**
	 * Root control calls take a raw window int and report the control through the outControl
	 * array.
	 */
	public native static short CreateRootControl(int inWindow, int[] outControl);

	public native static short GetRootControl(int inWindow, int[] outControl);

	/**
	 * outParent passes through NonNullArray.assert_, and its result is the array native code
	 * receives.
	 */
	public static short GetSuperControl(ControlRefOpaque inControl, int[] outParent)
	{
		return GetSuperControl(((OpaqueStruct)inControl).getPointer(), NonNullArray.assert_(outParent));
	}

	public native static short GetSuperControl(int inControl, int[] outParent);

	/**
	 * outNumChildren is a short array, so the count arrives as a short.
	 */
	public static short CountSubControls(ControlRefOpaque inControl, short[] outNumChildren)
	{
		return CountSubControls(((OpaqueStruct)inControl).getPointer(), NonNullArray.assert_(outNumChildren));
	}

	public native static short CountSubControls(int inControl, short[] outNumChildren);

	/**
	 * inIndex is a short; the sub-control comes back in outSubControl.
	 */
	public static short GetIndexedSubControl(ControlRefOpaque inParentControl, short inIndex, int[] outSubControl)
	{
		return GetIndexedSubControl(((OpaqueStruct)inParentControl).getPointer(), inIndex, NonNullArray.assert_(outSubControl));
	}

	public native static short GetIndexedSubControl(int inParentControl, short inIndex, int[] outSubControl);

	public static short GetKeyboardFocus(WindowPtrOpaque inWindow, int[] outControl)
	{
		return GetKeyboardFocus(((OpaqueStruct)inWindow).getPointer(), NonNullArray.assert_(outControl));
	}

	public native static short GetKeyboardFocus(int inWindow, int[] outControl);

	/**
	 * The window and the control are both unwrapped with getPointer(), so a null for either throws
	 * NullPointerException before the native call.
	 */
	public static short SetKeyboardFocus(WindowPtrOpaque inWindow, ControlRefOpaque inControl, short inPart)
	{
		return SetKeyboardFocus(((OpaqueStruct)inWindow).getPointer(), ((OpaqueStruct)inControl).getPointer(), inPart);
	}

	public native static short SetKeyboardFocus(int inWindow, int inControl, short inPart);

	public static short ClearKeyboardFocus(WindowPtrOpaque inWindow)
	{
		return ClearKeyboardFocus(((OpaqueStruct)inWindow).getPointer());
	}

	public native static short ClearKeyboardFocus(int inWindow);

	public static short GetControlFeatures(ControlRefOpaque inControl, int[] outFeatures)
	{
		return GetControlFeatures(((OpaqueStruct)inControl).getPointer(), NonNullArray.assert_(outFeatures));
	}

	public native static short GetControlFeatures(int inControl, int[] outFeatures);

	/**
	 * Returns an int where GetControlHilite and most calls here return a short; bounds is handed
	 * over as the rect's byte array.
	 */
	public static int GetControlBounds(ControlRefOpaque control, RectStruct bounds)
	{
		return GetControlBounds(((OpaqueStruct)control).getPointer(), ((ByteArrayStruct)bounds).getArray());
	}

	public native static int GetControlBounds(int control, byte[] bounds);

	public static short GetControlHilite(ControlRefOpaque control)
	{
		return GetControlHilite(((OpaqueStruct)control).getPointer());
	}

	public native static short GetControlHilite(int control);

}
