/*
 * Binds QuickDraw offscreen-graphics calls from the ApplicationServices framework as static native
 * methods, with handles and pointers crossing the boundary as plain ints. A caller creates an
 * offscreen world with NewGWorld or NewGWorldFromPtr and gets its pixel map with GetGWorldPixMap.
 * It locks that map with LockPixels before reading GetPixBaseAddr or GetPixRowBytes, calls
 * UnlockPixels afterwards, and finally frees the world with DisposeGWorld. Only NewGWorld has a
 * Java wrapper that unwraps struct arguments.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.HandleStruct;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.NonNullArray;
import com.apple.mrj.macos.frameworks.ApplicationServices;

public class QDOffscreenFunctions extends Linker implements ApplicationServices {
	// Instantiated once so the native methods of this class get bound
	static private Object linkage = new QDOffscreenFunctions();
	private QDOffscreenFunctions() {}
	/**
	 * Passes boundsRect_ as its backing byte array and the color table and device as handles,
	 * mapping a null cTable_ or aGDevice_ to 0, while a null boundsRect_ throws
	 * NullPointerException. The new world comes back in offscreenGWorld_[0], and the short result
	 * is the QuickDraw error code.
	 */
	static public short NewGWorld (int[] offscreenGWorld_, short PixelDepth, RectStruct boundsRect_, ColorTableStruct cTable_, GDeviceStruct aGDevice_, int flags) {
		return NewGWorld(NonNullArray.assert_(offscreenGWorld_), PixelDepth, ((ByteArrayStruct)boundsRect_).getArray(), (cTable_ == null)?0:((HandleStruct)cTable_).getHandle(), (aGDevice_ == null)?0:((HandleStruct)aGDevice_).getHandle(), flags);
	}
	static native public short NewGWorld (int[] offscreenGWorld_, short PixelDepth, byte[] boundsRect_, int cTable_, int aGDevice_, int flags);
	
	static native public short NewGWorldFromPtr (int[] offscreenGWorldPtr_, int PixelFormat, byte[] boundsRect_, int cTable_, int aGDevice_, int flags, int newBuffer_, int rowBytes);
	
	/**
	 * These overloads differ only in the Java array type of newBuffer_, so pixel storage held in
	 * any primitive array can be handed over; the int newBuffer_ form takes a raw address instead.
	 */
	static native public short NewGWorldFromPtr (int[] offscreenGWorldPtr_, int PixelFormat, byte[] boundsRect_, int cTable_, int aGDevice_, int flags, byte[] newBuffer_, int rowBytes);
	static native public short NewGWorldFromPtr (int[] offscreenGWorldPtr_, int PixelFormat, byte[] boundsRect_, int cTable_, int aGDevice_, int flags, short[] newBuffer_, int rowBytes);
	static native public short NewGWorldFromPtr (int[] offscreenGWorldPtr_, int PixelFormat, byte[] boundsRect_, int cTable_, int aGDevice_, int flags, char[] newBuffer_, int rowBytes);
	static native public short NewGWorldFromPtr (int[] offscreenGWorldPtr_, int PixelFormat, byte[] boundsRect_, int cTable_, int aGDevice_, int flags, int[] newBuffer_, int rowBytes);
	static native public short NewGWorldFromPtr (int[] offscreenGWorldPtr_, int PixelFormat, byte[] boundsRect_, int cTable_, int aGDevice_, int flags, long[] newBuffer_, int rowBytes);
	static native public short NewGWorldFromPtr (int[] offscreenGWorldPtr_, int PixelFormat, byte[] boundsRect_, int cTable_, int aGDevice_, int flags, float[] newBuffer_, int rowBytes);
	static native public short NewGWorldFromPtr (int[] offscreenGWorldPtr_, int PixelFormat, byte[] boundsRect_, int cTable_, int aGDevice_, int flags, double[] newBuffer_, int rowBytes);
	static native public boolean LockPixels (int pm_);
	static native public void UnlockPixels (int pm_);
	static native public void DisposeGWorld (int offscreenGWorld_);
	static native public int GetPixBaseAddr (int pm_);
	static native public int GetPixRowBytes (int pm_);
	static native public int GetGWorldPixMap (int offscreenGWorld_);
}
