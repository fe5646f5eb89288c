package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.frameworks.ApplicationServices;

/**
 * Native bindings for Icon Services calls.
 */
public class IconFunctions extends Linker implements ApplicationServices
{
	/**
	 * The single instance is made when the class loads. Out-parameters in GetIconRefFromFile and
	 * GetIconRef are one-element arrays and need length at least 1.
	 */
	static private Object linkage;
	static {
		linkage = new IconFunctions();
	}

	private IconFunctions()
	{
	}
	/**
	 * Each New...UPP pairs with the Dispose...UPP of the same name, which takes the int it
	 * returned.
	 */
	static public native int NewIconActionUPP(int userRoutine);
	static public native int NewIconGetterUPP(int userRoutine);
	static public native void DisposeIconActionUPP(int userUPP);
	static public native void DisposeIconGetterUPP(int userUPP);
	/**
	 * Passes the icon reference to the native call by its pointer.
	 */
	static public short ReleaseIconRef(IconRefOpaque iconRef)
	{
		// The cast to OpaqueStruct means iconRef must be one. The native release takes its pointer
		// as an int.
		return ReleaseIconRef(((OpaqueStruct)iconRef).getPointer());
	}
	static public native short ReleaseIconRef(int iconRef);
	/**
	 * Stores the icon reference of the file theSpec in iconRef[0] and its label in label[0].
	 */
	static public native short GetIconRefFromFile(byte[] theSpec, int[] iconRef, short[] label);
	/**
	 * Stores the icon reference for the given creator and type in iconRef[0].
	 */
	static public native short GetIconRef(short vRefNum, int iconCreator, int iconType, int[] iconRef);
}
