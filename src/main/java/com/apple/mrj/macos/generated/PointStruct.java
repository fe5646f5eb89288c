/*
 * Holds a 4-byte point as two shorts, v at offset 0 and h at 2, with a getter and setter for each.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class PointStruct extends ByteArrayStruct
{
	public final static int sizeOfPoint= 4;
	
	public PointStruct() {
		super(sizeOfPoint);
	}

	/**
	 * Fills itself from the 4 bytes that start at offset within parent.
	 */
	public PointStruct(Struct parent, int offset) {
		super(sizeOfPoint);
		setBytesAt(0,parent.getBytesAt(offset, sizeOfPoint));
	}
	
	protected PointStruct(int size) {
		super(size);
	}
	
	public final short getV() {
		return getShortAt(0);
	}
	
	public final void setV(short value) {
		setShortAt(0,value);
	}
	
	public final short getH() {
		return getShortAt(2);
	}
	
	public final void setH(short value) {
		setShortAt(2,value);
	}

	/**
	 * Reads all four bytes at once, so v and h come back packed in one int.
	 */
	public int getValue() {
		return getIntAt(0);
	}

}
