package com.apple.mrj.jdirect;

import macosx.Memory;

/**
 * Stand-in for the native-binding layer: a struct read and written in place in native memory,
 * here the Mac OS X stand-in's memory, at a pointer.
 */
public abstract class PointerStruct extends Struct {
	private int fPointer;

	public PointerStruct(int pointer) {
		fPointer = pointer;
	}

	public int getPointer() {
		return fPointer;
	}

	public byte[] getBytesAt(int offset, int length) {
		return Memory.read(fPointer + offset, length);
	}

	public void setBytesAt(int offset, byte[] src) {
		Memory.write(fPointer + offset, src);
	}
}
