/*
 * Exposes File Manager calls as static methods. Each struct-typed overload unwraps its arguments
 * and calls the native overload of the same name declared right after it. Byte-array backed
 * structs are passed as their byte arrays, while parameter blocks and catalog info go in as int
 * pointer values. Some wrappers check array arguments with NonNullArray.assert_ before the native
 * call. Outside code cannot create an instance; the only instance is built once during class
 * initialization.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.jdirect.NonNullArray;
import com.apple.mrj.macos.frameworks.CoreServices;

/**
 * Native bindings for File Manager calls.
 */
public class FileFunctions extends Linker implements CoreServices
{
	/**
	 * Holds the single instance made by the static block; the static reference keeps it reachable
	 * for as long as the class is loaded.
	 */
	static private Object linkage;
	static {
		linkage = new FileFunctions();
	}

	/**
	 * Private so that the static block is the only place an instance is created.
	 */
	private FileFunctions()
	{
	}
	/**
	 * Passes the parameter block to the native call by its pointer.
	 */
	static public short PBGetCatInfoSync(com.apple.mrj.macos.generated.CInfoPBRecStruct pb)
	{
		return PBGetCatInfoSync(pb.getPointer());
	}
	/**
	 * Native form taking the parameter block as a raw int pointer, so callers that already hold
	 * that value can call it directly.
	 */
	static public native short PBGetCatInfoSync(int pb);
	/**
	 * Passes the parameter block to the native call by its pointer.
	 */
	static public short PBSetCatInfoSync(com.apple.mrj.macos.generated.CInfoPBRecStruct pb)
	{
		return PBSetCatInfoSync(pb.getPointer());
	}
	static public native short PBSetCatInfoSync(int pb);
	/**
	 * Fills spec for the given volume, directory and name; name must not be null.
	 */
	static public short FSMakeFSSpec(short vrefnum, int dirid, byte[] name, com.apple.mrj.macos.generated.FSSpecStruct spec)
	{
		// spec reaches the native call as the byte array returned by getArray, the form the native
		// overload below expects. The cast always succeeds because FSSpecStruct extends
		// ByteArrayStruct.
		return FSMakeFSSpec(vrefnum, dirid, NonNullArray.assert_(name), ((com.apple.mrj.jdirect.ByteArrayStruct)spec).getArray());
	}
	static public native short FSMakeFSSpec(short vrefnum, int dirid, byte[] name, byte[] spec);
	/**
	 * Neither struct is null-checked, so a null argument throws NullPointerException at getArray
	 * before the native call.
	 */
	static public short FSpGetFInfo(com.apple.mrj.macos.generated.FSSpecStruct spec, com.apple.mrj.macos.generated.FInfoStruct fndrinfo)
	{
		return FSpGetFInfo(((com.apple.mrj.jdirect.ByteArrayStruct)spec).getArray(), ((com.apple.mrj.jdirect.ByteArrayStruct)fndrinfo).getArray());
	}
	static public native short FSpGetFInfo(byte[] spec, byte[] fndrinfo);
	static public short FSpSetFInfo(com.apple.mrj.macos.generated.FSSpecStruct spec, com.apple.mrj.macos.generated.FInfoStruct fndrinfo)
	{
		return FSpSetFInfo(((com.apple.mrj.jdirect.ByteArrayStruct)spec).getArray(), ((com.apple.mrj.jdirect.ByteArrayStruct)fndrinfo).getArray());
	}
	static public native short FSpSetFInfo(byte[] spec, byte[] fndrinfo);
	/**
	 * Converts both structs the same way as FSpGetFInfo, and likewise checks neither for null.
	 */
	static public short FSpMakeFSRef(com.apple.mrj.macos.generated.FSSpecStruct fileSpec, com.apple.mrj.macos.generated.FSRefStruct fsRef)
	{
		return FSpMakeFSRef(((com.apple.mrj.jdirect.ByteArrayStruct)fileSpec).getArray(), ((com.apple.mrj.jdirect.ByteArrayStruct)fsRef).getArray());
	}
	static public native short FSpMakeFSRef(byte[] fileSpec, byte[] fsRef);
	/**
	 * Every output argument may be null; a null catInfo is passed as pointer 0.
	 */
	static public short FSGetCatalogInfo(com.apple.mrj.macos.generated.FSRefStruct FSSpecPtr, int whichInfo, com.apple.mrj.macos.generated.FSCatalogInfoStruct catInfo, com.apple.mrj.macos.generated.HFSUniStr255Struct outName, com.apple.mrj.macos.generated.FSSpecStruct FSSpecPtr2, com.apple.mrj.macos.generated.FSRefStruct parentRef)
	{
		// Worked case: with catInfo, outName and parentRef null and FSSpecPtr2 set, the native
		// call receives 0, null, the FSSpec array and null. The first argument has no null check,
		// so passing null for it throws NullPointerException.
		return FSGetCatalogInfo(((com.apple.mrj.jdirect.ByteArrayStruct)FSSpecPtr).getArray(), whichInfo, catInfo != null ? catInfo.getPointer() : 0, outName != null ? ((com.apple.mrj.jdirect.ByteArrayStruct)outName).getArray() : null, FSSpecPtr2 != null ? ((com.apple.mrj.jdirect.ByteArrayStruct)FSSpecPtr2).getArray() : null, parentRef != null ? ((com.apple.mrj.jdirect.ByteArrayStruct)parentRef).getArray() : null);
	}
	static public native short FSGetCatalogInfo(byte[] FSSpecPtr, int whichInfo, int catInfo, byte[] outName, byte[] FSSpecPtr2, byte[] parentRef);
	/**
	 * Writes the path of ref into path, which must not be null.
	 */
	static public int FSRefMakePath(com.apple.mrj.macos.generated.FSRefStruct ref, byte[] path, int maxLength)
	{
		// assert_ runs before the native call, so a null path fails in Java. maxLength is passed
		// unchanged and is never compared with path.length here.
		return FSRefMakePath(((com.apple.mrj.jdirect.ByteArrayStruct)ref).getArray(), NonNullArray.assert_(path), maxLength);
	}
	static public native int FSRefMakePath(byte[] ref, byte[] path, int maxLength);
	/**
	 * The first argument must not be null; the last one is passed through as is.
	 */
	static public int FSPathMakeRef(byte[] parentRef, com.apple.mrj.macos.generated.FSRefStruct fileName, byte[] newRef)
	{
		// Only parentRef goes through assert_. fileName is unwrapped to its byte array, and
		// newRef, possibly null, is forwarded untouched.
		return FSPathMakeRef(NonNullArray.assert_(parentRef), ((com.apple.mrj.jdirect.ByteArrayStruct)fileName).getArray(), newRef);
	}
	static public native int FSPathMakeRef(byte[] parentRef, byte[] fileName, byte[] newRef);
	/**
	 * These take and return plain int values, with no Java-side wrapper or conversion.
	 */
	static public native int NewFNSubscriptionUPP(int userRoutine);
	static public native void DisposeFNSubscriptionUPP(int userUPP);
	static public native int NewFSVolumeMountUPP(int userRoutine);
	static public native int NewFSVolumeUnmountUPP(int userRoutine);
	static public native int NewFSVolumeEjectUPP(int userRoutine);
	static public native void DisposeFSVolumeMountUPP(int userUPP);
	static public native void DisposeFSVolumeUnmountUPP(int userUPP);
	static public native void DisposeFSVolumeEjectUPP(int userUPP);
}
