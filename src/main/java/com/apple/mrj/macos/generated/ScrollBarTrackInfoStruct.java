/*
 * Holds a six-byte native record in a byte array, with an int view size in bytes 0 to 3 and a
 * press-state byte at offset 4; byte 5 has no accessor, and press state can be written but not
 * read here.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class ScrollBarTrackInfoStruct extends ByteArrayStruct {
	static public final int sizeOfScrollBarTrackInfo = 6;
	public ScrollBarTrackInfoStruct() {
		super(sizeOfScrollBarTrackInfo);
	}
	public ScrollBarTrackInfoStruct(Struct toBeCloned, int offset) {
		super(sizeOfScrollBarTrackInfo);
		setBytesAt(0, toBeCloned.getBytesAt(offset, sizeOfScrollBarTrackInfo));
	}
	protected ScrollBarTrackInfoStruct(int len) {
		super(len);
	}
	public final int getViewsize() {
		return (int)getIntAt(0);
	}
	public final void setViewsize(int newValue) {
		setIntAt(0, (int)newValue);
	}
	public final void setPressState(byte newValue) {
		bytes[4] = (byte)newValue;
	}
}
