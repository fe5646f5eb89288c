package com.apple.mrj.jdirect;

/**
 * Stand-in for the native-binding layer: checks an out-array before a native writes into it.
 */
public class NonNullArray {

	public static <T> T assert_(T array) {
		if (array == null)
			throw new NullPointerException("out-array must be non-null");
		return array;
	}
}
