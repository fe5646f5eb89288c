package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.HandleStruct;

/**
 * Handle backed view of the GDevice structure.
 */
public class GDeviceStruct extends HandleStruct

{
	public static final int 	sizeOfGDevice = 62;
	/**
	 * Wraps the given GDevice handle.
	 */
	public GDeviceStruct(int aHandle)
	{
		super(aHandle);
	}
	/**
	 * The size is fixed at the constant, not read from the handle.
	 */
	public int getSize() { return sizeOfGDevice;}
}
