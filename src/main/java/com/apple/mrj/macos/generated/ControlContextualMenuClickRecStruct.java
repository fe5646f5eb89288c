/*
 * Views a 6-byte record at a native pointer: a point at offset 0 and a boolean written at offset
 * 4.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.PointerStruct;

public class ControlContextualMenuClickRecStruct extends PointerStruct
{

	public ControlContextualMenuClickRecStruct (int pointer)
	{
		super (pointer);
	}

	public static final int sizeOfControlContextualMenuClickRec = 6;

	public final PointStruct getLocalPoint ()
	{
		// The point occupies bytes 0 to 3, so menuDisplayed starts at 4.
		return new PointStruct (this, 0);
	}

	public final void setMenuDisplayed (boolean menuDisplayed)
	{
		setBooleanAt (4, menuDisplayed);
	}

	public int getSize ()
	{
		return sizeOfControlContextualMenuClickRec;
	}
}
