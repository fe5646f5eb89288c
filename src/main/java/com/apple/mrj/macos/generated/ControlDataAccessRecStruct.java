/*
 * Views a 16-byte record at a native pointer as four ints at offsets 0, 4, 8 and 12; only the
 * field at 8 is writable.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.PointerStruct;

public class ControlDataAccessRecStruct extends PointerStruct
{

	public ControlDataAccessRecStruct (int pointer)
	{
		super (pointer);
	}

	public static final int sizeOfControlDataAccessRec = 16;

	public final int getTag ()
	{
		return getIntAt (0);
	}

	public final int getPart ()
	{
		return getIntAt (4);
	}

	/**
	 * Named getSizeField because the no-argument getSize already returns the record length.
	 */
	public final int getSizeField ()
	{
		return getIntAt (8);
	}

	public final void setSizeField (int sizeField)
	{
		setIntAt (8, sizeField);
	}

	public final int getDataPtr ()
	{
		return getIntAt (12);
	}

	public int getSize ()
	{
		return sizeOfControlDataAccessRec;
	}
}
