/*
 * Reads a ten-byte native record at a given address. A PointStruct covers bytes 0 to 3, modifiers
 * is a short at 4, and the action is an int at 6, ending at byte 10, the size getSize reports.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.PointerStruct;

/*
 * Java representation for the C type 'ControlTrackingRec'.
 */
public class ControlTrackingRecStruct extends PointerStruct
{
	public ControlTrackingRecStruct(int pointer)
	{
		super(pointer);
	}

	public final PointStruct getStartPt()
	{
		return new PointStruct(this, 0);
	}

	public final short getModifiers()
	{
		return getShortAt(4);
	}

	public final int getAction()
	{
		return getIntAt(6);
	}

	public static final int sizeOfControlTrackingRec = 10;
	public int getSize() { return sizeOfControlTrackingRec; }
}
