/*
 * Reads a six-byte native record at a given address as three shorts: modifiers at offset 0, key
 * code at 2 and char code at 4. getSize reports those 6 bytes.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.PointerStruct;

/*
 * Java representation for the C type 'ControlKeyDownRec'.
 */
public class ControlKeyDownRecStruct extends PointerStruct
{
	public ControlKeyDownRecStruct(int pointer)
	{
		super(pointer);
	}

	public final short getModifiers()
	{
		return getShortAt(0);
	}

	public final short getKeyCode()
	{
		return getShortAt(2);
	}

	public final short getCharCode()
	{
		return getShortAt(4);
	}

	public static final int sizeOfControlKeyDownRec = 6;
	public int getSize() { return sizeOfControlKeyDownRec; }
}
