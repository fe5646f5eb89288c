/*
 * Holds a two-byte native record in a byte array, with the thumb direction in byte 0 and the press
 * state in byte 1.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class SliderTrackInfoStruct extends ByteArrayStruct {
	static public final int sizeOfSliderTrackInfo = 2;
	public SliderTrackInfoStruct() {
		super(sizeOfSliderTrackInfo);
	}
	public SliderTrackInfoStruct(Struct toBeCloned, int offset) {
		super(sizeOfSliderTrackInfo);
		setBytesAt(0, toBeCloned.getBytesAt(offset, sizeOfSliderTrackInfo));
	}
	protected SliderTrackInfoStruct(int len) {
		super(len);
	}
	public final byte getThumbDir() {
		return bytes[0];
	}
	public final void setThumbDir(byte newValue) {
		bytes[0] = (byte)newValue;
	}
	public final byte getPressState() {
		return bytes[1];
	}
	public final void setPressState(byte newValue) {
		bytes[1] = (byte)newValue;
	}
	/**
	 * Reads a short from offset 0 that covers both bytes, so it changes whenever either the thumb
	 * direction or the press state changes.
	 */
	public short getValue() {
		return (short)(short)getShortAt(0);
	}
}
