/*
 * Holds the integer ref of a CoreFoundation string, made from a Java string or taken from the
 * host, and converts it back on request.
 */
package com.apple.buckyball.util;

import com.apple.mrj.jdirect.StringUtil;

/**
 * A CoreFoundation string held by its ref.
 */
public class CFStringRef {
	private int fRef;

	/**
	 * Makes a new CFString with the characters of s.
	 */
	public CFStringRef(String s) {
		fRef = StringUtil.toCFString(s);
	}

	/**
	 * Wraps a CFString the host handed out.
	 */
	public CFStringRef(int ref) {
		fRef = ref;
	}

	public int getRef() {
		return fRef;
	}

	public String asString() {
		return StringUtil.fromCFString(fRef);
	}
}
