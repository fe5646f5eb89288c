/*
 * Pairs a native pointer with the byte length that a reader of it needs; getSize returns the
 * length given at construction.
 */
package com.apple.mrj.macos.toolbox;

import com.apple.mrj.jdirect.PointerStruct;

/**
 * Views size bytes of native memory at a pointer as a struct, so a struct class can copy them
 * with its (Struct, int) constructor.
 */
public class DataPointer extends PointerStruct {
	private int fSize;

	public DataPointer(int pointer, int size) {
		super(pointer);
		fSize = size;
	}

	public int getSize() {
		return fSize;
	}
}
