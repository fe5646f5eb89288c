/*
 * Binds CoreServices' CFRelease as a static native that takes any CF reference as an int.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.frameworks.CoreServices;

public class CFBaseFunctions extends Linker implements CoreServices {
	/**
	 * This is the only instance, made when the class loads.
	 */
	private static Object linkage = new CFBaseFunctions();

	private CFBaseFunctions() {

	}

	/**
	 * Must not be given 0.
	 */
	public static native void CFRelease(int cf);  //void CFRelease(CFTypeRef cf);
}
