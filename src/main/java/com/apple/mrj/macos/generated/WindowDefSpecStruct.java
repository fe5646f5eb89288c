/*
 * Wraps an 8-byte buffer holding an int definition type at offset 0 and an int definition
 * procedure at offset 4.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class WindowDefSpecStruct extends ByteArrayStruct {

	public WindowDefSpecStruct() {
		super(8);
	}

	public WindowDefSpecStruct(Struct struct, int i) {
		super(8);
		setBytesAt(0, struct.getBytesAt(i, 8));
	}

	/**
	 * Reads both int fields at once as a single long.
	 */
	public long getValue() {
		return getLongAt(0);
	}

	protected WindowDefSpecStruct(int i) {
		super(i);
	}

	public static final int sizeOfWindowDefSpec = 8;

	public final void setDefType(int i) {
		setIntAt(0, i);
	}

	public final void setDefProc(int i) {
		setIntAt(4, i);
	}
}
