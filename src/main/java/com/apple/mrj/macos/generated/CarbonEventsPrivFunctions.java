package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.frameworks.Carbon;

/**
 * Refs cross as int addresses, and a one-element int array stands for a C out-pointer.
 * CreateMouseTrackingRegion overloads differ only in how inRefCon is passed. inID is passed as a
 * Java long, so its eight bytes travel by value. outTrackingRef element 0 receives the new
 * tracking ref. GetMouseTrackingRegionID writes the ID into outRegionID, so that array needs room
 * for the same eight bytes. Each value from NewEventLoopObserverUPP goes back through
 * DisposeEventLoopObserverUPP once no observer still uses it.
 */
public class CarbonEventsPrivFunctions extends Linker implements Carbon
{

	/**
	 * Private, so the only instance is the one made for linkage below.
	 */
	private CarbonEventsPrivFunctions()
	{
	}

	/**
	 * Never read. It exists so that a Linker instance is built during class initialization, before
	 * any native method here runs.
	 */
	private static Object linkage = new CarbonEventsPrivFunctions ();

	/**
	 * <code>int NewEventLoopObserverUPP(EventLoopObserverProcPtr userRoutine)</code>
	 */
	public static native int NewEventLoopObserverUPP (int userRoutine);

	/**
	 * <code>void DisposeEventLoopObserverUPP(EventLoopObserverUPP userUPP)</code>
	 */
	public static native void DisposeEventLoopObserverUPP (int userUPP);

	/**
	 * <code>int CreateMouseTrackingRegion(WindowRef inWindow, RgnHandle inRegion, RgnHandle inClip, UInt32 inOptions, MouseTrackingRegionID inID, int inRefCon, EventTargetRef inTargetToNotify, MouseTrackingRef[] outTrackingRef)</code>
	 */
	public static native int CreateMouseTrackingRegion (int inWindow, int inRegion, int inClip, int inOptions, long inID, int inRefCon, int inTargetToNotify, int[] outTrackingRef);

	/**
	 * <code>int CreateMouseTrackingRegion(WindowRef inWindow, RgnHandle inRegion, RgnHandle inClip, UInt32 inOptions, MouseTrackingRegionID inID, byte[] inRefCon, EventTargetRef inTargetToNotify, MouseTrackingRef[] outTrackingRef)</code>
	 */
	public static native int CreateMouseTrackingRegion (int inWindow, int inRegion, int inClip, int inOptions, long inID, byte[] inRefCon, int inTargetToNotify, int[] outTrackingRef);

	/**
	 * <code>int CreateMouseTrackingRegion(WindowRef inWindow, RgnHandle inRegion, RgnHandle inClip, UInt32 inOptions, MouseTrackingRegionID inID, short[] inRefCon, EventTargetRef inTargetToNotify, MouseTrackingRef[] outTrackingRef)</code>
	 */
	public static native int CreateMouseTrackingRegion (int inWindow, int inRegion, int inClip, int inOptions, long inID, short[] inRefCon, int inTargetToNotify, int[] outTrackingRef);

	/**
	 * <code>int CreateMouseTrackingRegion(WindowRef inWindow, RgnHandle inRegion, RgnHandle inClip, UInt32 inOptions, MouseTrackingRegionID inID, char[] inRefCon, EventTargetRef inTargetToNotify, MouseTrackingRef[] outTrackingRef)</code>
	 */
	public static native int CreateMouseTrackingRegion (int inWindow, int inRegion, int inClip, int inOptions, long inID, char[] inRefCon, int inTargetToNotify, int[] outTrackingRef);

	/**
	 * <code>int CreateMouseTrackingRegion(WindowRef inWindow, RgnHandle inRegion, RgnHandle inClip, UInt32 inOptions, MouseTrackingRegionID inID, int[] inRefCon, EventTargetRef inTargetToNotify, MouseTrackingRef[] outTrackingRef)</code>
	 */
	public static native int CreateMouseTrackingRegion (int inWindow, int inRegion, int inClip, int inOptions, long inID, int[] inRefCon, int inTargetToNotify, int[] outTrackingRef);

	/**
	 * <code>int CreateMouseTrackingRegion(WindowRef inWindow, RgnHandle inRegion, RgnHandle inClip, UInt32 inOptions, MouseTrackingRegionID inID, long[] inRefCon, EventTargetRef inTargetToNotify, MouseTrackingRef[] outTrackingRef)</code>
	 */
	public static native int CreateMouseTrackingRegion (int inWindow, int inRegion, int inClip, int inOptions, long inID, long[] inRefCon, int inTargetToNotify, int[] outTrackingRef);

	/**
	 * <code>int CreateMouseTrackingRegion(WindowRef inWindow, RgnHandle inRegion, RgnHandle inClip, UInt32 inOptions, MouseTrackingRegionID inID, float[] inRefCon, EventTargetRef inTargetToNotify, MouseTrackingRef[] outTrackingRef)</code>
	 */
	public static native int CreateMouseTrackingRegion (int inWindow, int inRegion, int inClip, int inOptions, long inID, float[] inRefCon, int inTargetToNotify, int[] outTrackingRef);

	/**
	 * <code>int CreateMouseTrackingRegion(WindowRef inWindow, RgnHandle inRegion, RgnHandle inClip, UInt32 inOptions, MouseTrackingRegionID inID, double[] inRefCon, EventTargetRef inTargetToNotify, MouseTrackingRef[] outTrackingRef)</code>
	 */
	public static native int CreateMouseTrackingRegion (int inWindow, int inRegion, int inClip, int inOptions, long inID, double[] inRefCon, int inTargetToNotify, int[] outTrackingRef);

	/**
	 * <code>int ChangeMouseTrackingRegion(MouseTrackingRegionRef inRegion, CFStringRef inFeatures, UInt32 inLayer)</code>
	 */
	public static native int ChangeMouseTrackingRegion (int inRegion, int inFeatures, int inLayer);

	/**
	 * <code>int GetMouseTrackingRegionID(MouseTrackingRegionRef inRegion, byte[] outRegionID)</code>
	 */
	public static native int GetMouseTrackingRegionID (int inRegion, byte[] outRegionID);

	/**
	 * <code>int SetWindowMouseTrackingRegionsEnabled(WindowRef inWindow, UInt32 inLayer, Boolean inEnabled)</code>
	 */
	public static int SetWindowMouseTrackingRegionsEnabled (WindowPtrOpaque inWindow, int inLayer, boolean inEnabled)
	{
		// There is no null check here, so a null window throws NullPointerException. inLayer and
		// inEnabled pass through unchanged.
		return SetWindowMouseTrackingRegionsEnabled (((OpaqueStruct) inWindow).getPointer (), inLayer, inEnabled);
	}

	/**
	 * <code>int SetWindowMouseTrackingRegionsEnabled(WindowRef inWindow, UInt32 inLayer, Boolean inEnabled)</code>
	 */
	public static native int SetWindowMouseTrackingRegionsEnabled (int inWindow, int inLayer, boolean inEnabled);

}
