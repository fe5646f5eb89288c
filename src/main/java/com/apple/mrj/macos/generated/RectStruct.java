/*
 * Wraps the eight-byte QuickDraw rectangle as four shorts in top, left, bottom, right order at
 * offsets 0, 2, 4 and 6; QuickdrawFunctions hands the backing array to native calls that read or
 * fill it.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class RectStruct extends ByteArrayStruct {
	static public final int sizeOfRect = 8;
	public RectStruct() {
		super(sizeOfRect);
	}
	public RectStruct(Struct toBeCloned, int offset) {
		super(sizeOfRect);
		setBytesAt(0, toBeCloned.getBytesAt(offset, sizeOfRect));
	}
	protected RectStruct(int len) {
		super(len);
	}
	public final short getTop() {
		return (short)getShortAt(0);
	}
	public final void setTop(short newValue) {
		setShortAt(0, (short)newValue);
	}
	public final short getLeft() {
		return (short)getShortAt(2);
	}
	public final void setLeft(short newValue) {
		setShortAt(2, (short)newValue);
	}
	public final short getBottom() {
		return (short)getShortAt(4);
	}
	public final void setBottom(short newValue) {
		setShortAt(4, (short)newValue);
	}
	public final short getRight() {
		return (short)getShortAt(6);
	}
	public final void setRight(short newValue) {
		setShortAt(6, (short)newValue);
	}
	/**
	 * Reads a long from offset 0, so the result covers all eight bytes and all four coordinates at
	 * once.
	 */
	public long getValue() {
		return (long)getLongAt(0);
	}
}
