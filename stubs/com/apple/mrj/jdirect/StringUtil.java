package com.apple.mrj.jdirect;

import macosx.CFStrings;

/**
 * Stand-in for the native-binding layer: Java strings to and from CFStrings of the Mac OS X
 * stand-in.
 */
public class StringUtil {

	/**
	 * Returns a new CFStringRef that the caller owns.
	 */
	public static int toCFString(String s) {
		return CFStrings.create(s);
	}

	/**
	 * Reads a CFStringRef without releasing it.
	 */
	public static String fromCFString(int ref) {
		return CFStrings.get(ref);
	}
}
