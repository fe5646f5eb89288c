/*
 * Binds QuickDraw drawing, region, point and port calls from ApplicationServices as static native
 * methods. Many come in pairs: a Java wrapper takes typed structs, unwraps RectStruct, PointStruct
 * and RGBColorStruct through getArray and opaque handles through getPointer, then calls the native
 * overload of the same name that takes ints and byte arrays. Drawing calls such as MoveTo, LineTo
 * and EraseRect act on the current port, so SetPort must select it first. The caller owns region
 * handles from NewRgn and releases them with DisposeRgn.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.frameworks.ApplicationServices;

public class QuickdrawFunctions extends Linker implements ApplicationServices {
	// Instantiated once so the native methods of this class get bound
	static private Object linkage = new QuickdrawFunctions();
	private QuickdrawFunctions() {}
	/**
	 * Each NewXxxUPP call wraps a routine address into a procedure pointer returned as an int, and
	 * the matching DisposeXxxUPP frees it once nothing can still call it.
	 */
	static native public int NewDragGrayRgnUPP (int userRoutine_);
	static native public int NewColorSearchUPP (int userRoutine_);
	static native public int NewColorComplementUPP (int userRoutine_);
	static native public void DisposeDragGrayRgnUPP (int userUPP_);
	static native public void DisposeColorSearchUPP (int userUPP_);
	static native public void DisposeColorComplementUPP (int userUPP_);
	static native public int NewDeviceLoopDrawingUPP (int userRoutine_);
	static native public void DisposeDeviceLoopDrawingUPP (int userUPP_);
	static native public int NewRegionToRectsUPP (int userRoutine_);
	static native public void DisposeRegionToRectsUPP (int userUPP_);
	/**
	 * Unwraps the region pointer and the closure's getProc value; the native routine calls proc_
	 * for each rectangle of rgn_ in the order chosen by dir, passing userData along. A null rgn_
	 * or proc_ throws NullPointerException before any native call.
	 */
	static public int QDRegionToRects (RgnHandleOpaque rgn_, int dir, RegionToRectsClosureUPP proc_, int userData) {
		return QDRegionToRects(((OpaqueStruct)rgn_).getPointer(), dir, proc_.getProc(), userData);
	}
	static native public int QDRegionToRects (int rgn_, int dir, int proc_, int userData);
	
	/**
	 * These overloads differ only in the Java array type carrying userData_, so the callback can
	 * receive a buffer instead of a plain int.
	 */
	static native public int QDRegionToRects (int rgn_, int dir, int proc_, byte[] userData_);
	static native public int QDRegionToRects (int rgn_, int dir, int proc_, short[] userData_);
	static native public int QDRegionToRects (int rgn_, int dir, int proc_, char[] userData_);
	static native public int QDRegionToRects (int rgn_, int dir, int proc_, int[] userData_);
	static native public int QDRegionToRects (int rgn_, int dir, int proc_, long[] userData_);
	static native public int QDRegionToRects (int rgn_, int dir, int proc_, float[] userData_);
	static native public int QDRegionToRects (int rgn_, int dir, int proc_, double[] userData_);
	/**
	 * Makes port_ the current port for later drawing calls; GetPort writes the current port into
	 * element 0 of its array so it can be restored afterwards.
	 */
	static public void SetPort (GrafPtrOpaque port_) {
		SetPort(((OpaqueStruct)port_).getPointer());
	}
	static native public void SetPort (int port_);
	static native public void GetPort (int[] port_);
	static native public void SetOrigin (short h, short v);
	static public void SetClip (RgnHandleOpaque rgn_) {
		SetClip(((OpaqueStruct)rgn_).getPointer());
	}
	static native public void SetClip (int rgn_);
	/**
	 * Copies the port's clip region into rgn_, which must already exist, for example from NewRgn.
	 */
	static public void GetClip (RgnHandleOpaque rgn_) {
		GetClip(((OpaqueStruct)rgn_).getPointer());
	}
	static native public void GetClip (int rgn_);
	static public void ClipRect (RectStruct r_) {
		ClipRect(((ByteArrayStruct)r_).getArray());
	}
	static native public void ClipRect (byte[] r_);
	static native public void ObscureCursor ();
	static native public void MoveTo (short h, short v);
	static native public void LineTo (short h, short v);
	/**
	 * Writes through r_'s backing array, so the RectStruct itself changes; SetRect with 10, 20,
	 * 110, 220 leaves getTop 20, getLeft 10, getBottom 220 and getRight 110, because the struct
	 * stores top first.
	 */
	static public void SetRect (RectStruct r_, short left, short top, short right, short bottom) {
		SetRect(((ByteArrayStruct)r_).getArray(), left, top, right, bottom);
	}
	static native public void SetRect (byte[] r_, short left, short top, short right, short bottom);
	static public void OffsetRect (RectStruct r_, short dh, short dv) {
		OffsetRect(((ByteArrayStruct)r_).getArray(), dh, dv);
	}
	static native public void OffsetRect (byte[] r_, short dh, short dv);
	static public void EraseRect (RectStruct r_) {
		EraseRect(((ByteArrayStruct)r_).getArray());
	}
	static native public void EraseRect (byte[] r_);
	/**
	 * Returns a new empty region handle as an int, which the caller owns until it calls
	 * DisposeRgn.
	 */
	static native public int NewRgn ();
	/**
	 * Starts recording drawn lines into a region outline; CloseRgn must follow to store that
	 * outline in dstRgn_ and end the recording.
	 */
	static native public void OpenRgn ();
	static public void CloseRgn (RgnHandleOpaque dstRgn_) {
		CloseRgn(((OpaqueStruct)dstRgn_).getPointer());
	}
	static native public void CloseRgn (int dstRgn_);
	static public void DisposeRgn (RgnHandleOpaque rgn_) {
		DisposeRgn(((OpaqueStruct)rgn_).getPointer());
	}
	static native public void DisposeRgn (int rgn_);
	static public void CopyRgn (RgnHandleOpaque srcRgn_, RgnHandleOpaque dstRgn_) {
		CopyRgn(((OpaqueStruct)srcRgn_).getPointer(), ((OpaqueStruct)dstRgn_).getPointer());
	}
	static native public void CopyRgn (int srcRgn_, int dstRgn_);
	static public void SetRectRgn (RgnHandleOpaque rgn_, short left, short top, short right, short bottom) {
		SetRectRgn(((OpaqueStruct)rgn_).getPointer(), left, top, right, bottom);
	}
	static native public void SetRectRgn (int rgn_, short left, short top, short right, short bottom);
	static public void RectRgn (RgnHandleOpaque rgn_, RectStruct r_) {
		RectRgn(((OpaqueStruct)rgn_).getPointer(), ((ByteArrayStruct)r_).getArray());
	}
	static native public void RectRgn (int rgn_, byte[] r_);
	static public void OffsetRgn (RgnHandleOpaque rgn_, short dh, short dv) {
		OffsetRgn(((OpaqueStruct)rgn_).getPointer(), dh, dv);
	}
	static native public void OffsetRgn (int rgn_, short dh, short dv);
	static public void InsetRgn (RgnHandleOpaque rgn_, short dh, short dv) {
		InsetRgn(((OpaqueStruct)rgn_).getPointer(), dh, dv);
	}
	static native public void InsetRgn (int rgn_, short dh, short dv);
	/**
	 * SectRgn, UnionRgn, DiffRgn and XorRgn store their result in dstRgn_, which may also be one
	 * of the sources; all three handles must be non-null, or unwrapping throws
	 * NullPointerException.
	 */
	static public void SectRgn (RgnHandleOpaque srcRgnA_, RgnHandleOpaque srcRgnB_, RgnHandleOpaque dstRgn_) {
		SectRgn(((OpaqueStruct)srcRgnA_).getPointer(), ((OpaqueStruct)srcRgnB_).getPointer(), ((OpaqueStruct)dstRgn_).getPointer());
	}
	static native public void SectRgn (int srcRgnA_, int srcRgnB_, int dstRgn_);
	static public void UnionRgn (RgnHandleOpaque srcRgnA_, RgnHandleOpaque srcRgnB_, RgnHandleOpaque dstRgn_) {
		UnionRgn(((OpaqueStruct)srcRgnA_).getPointer(), ((OpaqueStruct)srcRgnB_).getPointer(), ((OpaqueStruct)dstRgn_).getPointer());
	}
	static native public void UnionRgn (int srcRgnA_, int srcRgnB_, int dstRgn_);
	static public void DiffRgn (RgnHandleOpaque srcRgnA_, RgnHandleOpaque srcRgnB_, RgnHandleOpaque dstRgn_) {
		DiffRgn(((OpaqueStruct)srcRgnA_).getPointer(), ((OpaqueStruct)srcRgnB_).getPointer(), ((OpaqueStruct)dstRgn_).getPointer());
	}
	static native public void DiffRgn (int srcRgnA_, int srcRgnB_, int dstRgn_);
	static public void XorRgn (RgnHandleOpaque srcRgnA_, RgnHandleOpaque srcRgnB_, RgnHandleOpaque dstRgn_) {
		XorRgn(((OpaqueStruct)srcRgnA_).getPointer(), ((OpaqueStruct)srcRgnB_).getPointer(), ((OpaqueStruct)dstRgn_).getPointer());
	}
	static native public void XorRgn (int srcRgnA_, int srcRgnB_, int dstRgn_);
	static public boolean RectInRgn (RectStruct r_, RgnHandleOpaque rgn_) {
		return RectInRgn(((ByteArrayStruct)r_).getArray(), ((OpaqueStruct)rgn_).getPointer());
	}
	static native public boolean RectInRgn (byte[] r_, int rgn_);
	static public boolean EqualRgn (RgnHandleOpaque srcRgnA_, RgnHandleOpaque srcRgnB_) {
		return EqualRgn(((OpaqueStruct)srcRgnA_).getPointer(), ((OpaqueStruct)srcRgnB_).getPointer());
	}
	static native public boolean EqualRgn (int srcRgnA_, int srcRgnB_);
	static public boolean EmptyRgn (RgnHandleOpaque rgn_) {
		return EmptyRgn(((OpaqueStruct)rgn_).getPointer());
	}
	static native public boolean EmptyRgn (int rgn_);
	static public void SetPt (PointStruct pt_, short h, short v) {
		SetPt(((ByteArrayStruct)pt_).getArray(), h, v);
	}
	static native public void SetPt (byte[] pt_, short h, short v);
	static public void LocalToGlobal (PointStruct pt_) {
		LocalToGlobal(((ByteArrayStruct)pt_).getArray());
	}
	static native public void LocalToGlobal (byte[] pt_);
	/**
	 * EqualPt and PtInRect pass a point by value as the int from PointStruct.getValue, because
	 * their native overloads take the point itself rather than an array.
	 */
	static public boolean EqualPt (PointStruct pt1_, PointStruct pt2_) {
		return EqualPt((int)(int)pt1_.getValue(), (int)(int)pt2_.getValue());
	}
	static native public boolean EqualPt (int pt1_, int pt2_);
	static public boolean PtInRect (PointStruct pt_, RectStruct r_) {
		return PtInRect((int)(int)pt_.getValue(), ((ByteArrayStruct)r_).getArray());
	}
	static native public boolean PtInRect (int pt_, byte[] r_);
	/**
	 * Passes src_ by value but dst_ as its backing array, so dst_ ends up holding dst_ minus src_;
	 * for example, (5, 7) minus (2, 3) leaves (3, 4).
	 */
	static public void SubPt (PointStruct src_, PointStruct dst_) {
		SubPt((int)(int)src_.getValue(), ((ByteArrayStruct)dst_).getArray());
	}
	static native public void SubPt (int src_, byte[] dst_);
	static native public boolean PtInRgn (int pt_, int rgn_);
	static native public void DisposePixPat (int pp_);
	static public void RGBBackColor (RGBColorStruct color_) {
		RGBBackColor(((ByteArrayStruct)color_).getArray());
	}
	static native public void RGBBackColor (byte[] color_);
	/**
	 * Returns the result code of the most recent QuickDraw call, so it must be read before another
	 * call replaces it.
	 */
	static native public short QDError ();
	static native public boolean IsValidPort (int port_);
	static native public int GetPortPixMap (int port_);
	/**
	 * Fills rect_'s backing array with the port's bounds and also returns the native result as an
	 * int.
	 */
	static public int GetPortBounds (GrafPtrOpaque port_, RectStruct rect_) {
		return GetPortBounds(((OpaqueStruct)port_).getPointer(), ((ByteArrayStruct)rect_).getArray());
	}
	static native public int GetPortBounds (int port_, byte[] rect_);
	static public int GetPortBackColor (GrafPtrOpaque port_, RGBColorStruct backColor_) {
		return GetPortBackColor(((OpaqueStruct)port_).getPointer(), ((ByteArrayStruct)backColor_).getArray());
	}
	static native public int GetPortBackColor (int port_, byte[] backColor_);
	static native public int GetPortVisibleRegion (int port_, int visRgn_);
	static native public int GetQDGlobalsThePort ();
	static public int GetRegionBounds (RgnHandleOpaque region_, RectStruct bounds_) {
		return GetRegionBounds(((OpaqueStruct)region_).getPointer(), ((ByteArrayStruct)bounds_).getArray());
	}
	static native public int GetRegionBounds (int region_, byte[] bounds_);
	static native public boolean IsRegionRectangular (int region_);
	/**
	 * Converts point_ in place from port_'s local coordinates to global ones, like LocalToGlobal
	 * but for an explicit port instead of the current one.
	 */
	static native public int QDLocalToGlobalPoint (int port_, byte[] point_);
	static native public boolean QDIsPortBuffered (int port_);
	static native public void QDFlushPortBuffer (int port_, int region_);
	static public void LMGetHiliteRGB (RGBColorStruct hiliteRGBValue_) {
		LMGetHiliteRGB(((ByteArrayStruct)hiliteRGBValue_).getArray());
	}
	static native public void LMGetHiliteRGB (byte[] hiliteRGBValue_);
}
