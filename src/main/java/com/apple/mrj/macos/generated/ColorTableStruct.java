/*
 * Reads a ColorTable's length from its header: a ctSize of 255 gives 8 + 256 * 8 = 2056 bytes, and
 * a ctSize of 0 gives 16.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.HandleStruct;

/**
 * Handle backed view of the ColorTable structure.
 */
public class ColorTableStruct extends HandleStruct

{
	/**
	 * Wraps the given ColorTable handle.
	 */
	public ColorTableStruct(int aHandle)
	{
		super(aHandle);
	}
	/**
	 * An 8-byte header whose ctSize at 6 is the last index, then 8 bytes per entry.
	 */
	public int getSize() { return 8 + (getShortAt(6) + 1) * 8;}
}
