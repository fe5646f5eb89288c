/*
 * Binds TickCount from CoreServices as a static native, so callers need no instance; two seconds
 * is 120 ticks.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.frameworks.CoreServices;

public class OSUtilFunctions extends Linker implements CoreServices {
	/**
	 * This is the only instance, made when the class loads.
	 */
	private static Object linkage = new OSUtilFunctions();

	private OSUtilFunctions() {

	}

	/**
	 * Ticks (sixtieths of a second) since startup.
	 */
	public static native int TickCount();
}
