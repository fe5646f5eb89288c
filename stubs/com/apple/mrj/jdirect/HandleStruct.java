package com.apple.mrj.jdirect;

import macosx.Memory;

/**
 * Stand-in for the native-binding layer: a struct in a relocatable block of native memory, here
 * the Mac OS X stand-in's memory. Fields are read through the handle's master pointer each time.
 */
public abstract class HandleStruct extends Struct {
	private int fHandle;

	public HandleStruct(int handle) {
		fHandle = handle;
	}

	public int getHandle() {
		return fHandle;
	}

	public byte[] getBytesAt(int offset, int length) {
		return Memory.read(Memory.getInt(fHandle) + offset, length);
	}

	public void setBytesAt(int offset, byte[] src) {
		Memory.write(Memory.getInt(fHandle) + offset, src);
	}
}
