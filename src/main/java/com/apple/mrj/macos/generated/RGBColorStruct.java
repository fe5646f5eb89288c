/*
 * Wraps the six-byte native color record in a byte array, with shorts for red, green and blue at
 * offsets 0, 2 and 4; native calls such as RGBBackColor receive that array through getArray.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class RGBColorStruct extends ByteArrayStruct {
	static public final int sizeOfRGBColor = 6;
	public RGBColorStruct() {
		super(sizeOfRGBColor);
	}
	/**
	 * Fills the new struct from the sizeOfRGBColor bytes of toBeCloned that start at offset, so
	 * offset 6 reads bytes 6 through 11.
	 */
	public RGBColorStruct(Struct toBeCloned, int offset) {
		super(sizeOfRGBColor);
		setBytesAt(0, toBeCloned.getBytesAt(offset, sizeOfRGBColor));
	}
	protected RGBColorStruct(int len) {
		super(len);
	}
	public final short getRed() {
		return (short)getShortAt(0);
	}
	public final void setRed(short newValue) {
		setShortAt(0, (short)newValue);
	}
	public final short getGreen() {
		return (short)getShortAt(2);
	}
	public final void setGreen(short newValue) {
		setShortAt(2, (short)newValue);
	}
	public final short getBlue() {
		return (short)getShortAt(4);
	}
	public final void setBlue(short newValue) {
		setShortAt(4, (short)newValue);
	}
}
