/*
 * Writes a 6-byte record at a native pointer: height, width and baseLine as shorts at offsets 0, 2
 * and 4.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.PointerStruct;

public class ControlCalcSizeRecStruct extends PointerStruct
{

	public ControlCalcSizeRecStruct (int pointer)
	{
		super (pointer);
	}

	/**
	 * Three 2-byte fields ending at offset 6 fill exactly this size.
	 */
	public static final int sizeOfControlCalcSizeRec = 6;

	public final void setHeight (short height)
	{
		setShortAt (0, height);
	}

	public final void setWidth (short width)
	{
		setShortAt (2, width);
	}

	public final void setBaseLine (short baseLine)
	{
		setShortAt (4, baseLine);
	}

	public int getSize ()
	{
		return sizeOfControlCalcSizeRec;
	}
}
