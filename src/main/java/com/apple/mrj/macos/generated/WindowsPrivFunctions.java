/*
 * Declares static native entry points that take and return int handles; one instance is created in
 * a static field at class load, and the private constructor prevents others.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.frameworks.Carbon;

public class WindowsPrivFunctions extends Linker implements Carbon {
	private static Object linkage = new WindowsPrivFunctions();

	private WindowsPrivFunctions() {

	}

	public static native int NewSystemWindowEventHandlerUPP(int i);

	public static native void DisposeSystemWindowEventHandlerUPP(int i);

	public static native int NewDragRgnDrawUPP(int i);

	public static native void DisposeDragRgnDrawUPP(int i);

	public static native int GetNativeWindowFromWindowRef(int i);
}
