/*
 * Holds a fourteen-byte font description in a byte array: an int font ID at offset 0, an int point
 * size at 4, an int encoding at 8 and a style byte at 12, with byte 13 having no accessor.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class TXNMacOSPreferredFontDescriptionStruct extends ByteArrayStruct {
	static public final int sizeOfTXNMacOSPreferredFontDescription = 14;
	public TXNMacOSPreferredFontDescriptionStruct() {
		super(sizeOfTXNMacOSPreferredFontDescription);
	}
	public TXNMacOSPreferredFontDescriptionStruct(Struct toBeCloned, int offset) {
		super(sizeOfTXNMacOSPreferredFontDescription);
		setBytesAt(0, toBeCloned.getBytesAt(offset, sizeOfTXNMacOSPreferredFontDescription));
	}
	protected TXNMacOSPreferredFontDescriptionStruct(int len) {
		super(len);
	}
	public final int getFontID() {
		return (int)getIntAt(0);
	}
	public final void setFontID(int newValue) {
		setIntAt(0, (int)newValue);
	}
	/**
	 * The point size occupies bytes 4 to 7 and can be set, but this class has no getter for it.
	 */
	public final void setPointSize(int newValue) {
		setIntAt(4, (int)newValue);
	}
	public final int getEncoding() {
		return (int)getIntAt(8);
	}
	public final void setEncoding(int newValue) {
		setIntAt(8, (int)newValue);
	}
	public final void setFontStyle(byte newValue) {
		bytes[12] = (byte)newValue;
	}
}
