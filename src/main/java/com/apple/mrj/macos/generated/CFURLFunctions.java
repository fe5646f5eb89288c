/*
 * Binds two CoreServices URL calls as static natives that pass references as ints. Each result
 * must be checked for 0, and a non-zero one is handed once to CFBaseFunctions.CFRelease when the
 * caller is done with it.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.frameworks.CoreServices;

public class CFURLFunctions extends Linker implements CoreServices {
	/**
	 * This is the only instance, made when the class loads.
	 */
	private static Object linkage = new CFURLFunctions();

	private CFURLFunctions() {

	}

	/**
	 * The returned URL is the caller's to release; 0 on failure.
	 */
	public static native int CFURLCreateFromFSRef(int allocator, byte[] fsRef);  //CFURLRef CFURLCreateFromFSRef(CFAllocatorRef allocator, const FSRef *fsRef);

	/**
	 * The returned string is the caller's to release; 0 on failure.
	 */
	public static native int CFURLCopyFileSystemPath(int anURL, int pathStyle);  //CFStringRef CFURLCopyFileSystemPath(CFURLRef anURL, CFURLPathStyle pathStyle);
}
