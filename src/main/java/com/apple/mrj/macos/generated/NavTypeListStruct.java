/*
 * Reads a NavTypeList's length from its header: an osTypeCount of 3 gives 8 + 3 * 4 = 20 bytes.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.HandleStruct;

/**
 * Handle backed view of the NavTypeList structure.
 */
public class NavTypeListStruct extends HandleStruct

{
	/**
	 * Wraps the given NavTypeList handle.
	 */
	public NavTypeListStruct(int aHandle)
	{
		super(aHandle);
	}
	/**
	 * An 8-byte header whose osTypeCount is at 6, then 4 bytes per type.
	 */
	public int getSize() { return 8 + getShortAt(6) * 4;}
}
