/*
 * Holds a two-byte native record in a byte array with the phase in byte 0; the copy constructor
 * fills it from sizeOfProgressTrackInfo bytes of another struct starting at the given offset.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class ProgressTrackInfoStruct extends ByteArrayStruct {
	static public final int sizeOfProgressTrackInfo = 2;
	public ProgressTrackInfoStruct() {
		super(sizeOfProgressTrackInfo);
	}
	public ProgressTrackInfoStruct(Struct toBeCloned, int offset) {
		super(sizeOfProgressTrackInfo);
		setBytesAt(0, toBeCloned.getBytesAt(offset, sizeOfProgressTrackInfo));
	}
	protected ProgressTrackInfoStruct(int len) {
		super(len);
	}
	public final byte getPhase() {
		return bytes[0];
	}
	public final void setPhase(byte newValue) {
		bytes[0] = (byte)newValue;
	}
	/**
	 * Reads a short from offset 0, so the value covers both the phase byte and byte 1.
	 */
	public short getValue() {
		return (short)(short)getShortAt(0);
	}
}
