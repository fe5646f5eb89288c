/*
 * Binds the Text Services Manager's raw key call from Carbon as a static native, with the EventRef
 * passed as an int.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.frameworks.Carbon;

public class TextServicesPrivFunctions extends Linker implements Carbon {
	/**
	 * This is the only instance, made when the class loads.
	 */
	private static Object linkage = new TextServicesPrivFunctions();

	private TextServicesPrivFunctions() {

	}

	/**
	 * Returns noErr when an input method consumed the raw key event.
	 */
	public static native int TSMProcessRawKeyEvent(int inEvent);  //OSStatus TSMProcessRawKeyEvent(EventRef inEvent);
}
