/*
 * Wraps an 8-byte buffer laid out as an int state at offset 0, then two shorts at offsets 4 and 6,
 * with accessors that read and write those fixed offsets.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class ThemeButtonDrawInfoStruct extends ByteArrayStruct {

	public ThemeButtonDrawInfoStruct() {
		super(8);
	}

	public ThemeButtonDrawInfoStruct(Struct struct, int i) {
		super(8);
		setBytesAt(0, struct.getBytesAt(i, 8));
	}

	/**
	 * Reads all eight bytes as one long, so it spans the state, value and adornment fields
	 * together.
	 */
	public long getValue() {
		return getLongAt(0);
	}

	protected ThemeButtonDrawInfoStruct(int i) {
		super(i);
	}

	public static final int sizeOfThemeButtonDrawInfo = 8;

	public final int getState() {
		return getIntAt(0);
	}

	public final void setState(int i) {
		setIntAt(0, i);
	}

	public final short getValueField() {
		return getShortAt(4);
	}

	public final void setValueField(short value) {
		setShortAt(4, value);
	}

	public final short getAdornment() {
		return getShortAt(6);
	}

	public final void setAdornment(short value) {
		setShortAt(6, value);
	}
}
