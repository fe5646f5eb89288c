/*
 * Refs map to strings; CFRelease removes one at once, without the retain count Core Foundation
 * keeps.
 */
package macosx;

import java.util.HashMap;
import java.util.Map;

/**
 * The Mac OS X stand-in's CFStrings: each ref names a Java string until it is released.
 */
public class CFStrings {
	private static final Map<Integer, String> sStrings = new HashMap<Integer, String>();

	public static synchronized int create(String s) {
		int ref = MacOSX.newRef();
		sStrings.put(ref, s);
		return ref;
	}

	public static synchronized String get(int ref) {
		return sStrings.get(ref);
	}

	// CFBaseFunctions

	public static synchronized void CFRelease(int cf) {
		sStrings.remove(cf);
	}
}
