package com.apple.mrj.jdirect;

/**
 * Stand-in for the native-binding layer: an opaque reference to a host object, kept as the int
 * that the host handed out.
 */
public class OpaqueStruct {
	private int fPointer;

	public OpaqueStruct(int pointer) {
		fPointer = pointer;
	}

	public int getPointer() {
		return fPointer;
	}
}
