/*
 * Reads a handle-backed pixel map: base address int at 0, row bytes short at 4, bounds rectangle
 * from offset 6.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.HandleStruct;

public class PixMapStruct extends HandleStruct {
	public final static int sizeOfPixMap=50;

	public PixMapStruct(int size) {
		super(size);
	}
	
	public final int getBaseAddr() {
		return getIntAt(0);
	}

	public final short getRowBytes() {
		return getShortAt(4);
	}

	public final RectStruct getBounds() {
		return new RectStruct(this,6);
	}

	/**
	 * Reports 50 whatever size was passed to the constructor.
	 */
	public int getSize() {
		return 50;
	}
	
}
