package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class ControlDefSpecStruct extends ByteArrayStruct
{

	public ControlDefSpecStruct ()
	{
		// Allocate a block of memory the size of the struct
		super (sizeOfControlDefSpec);
	}

	public ControlDefSpecStruct (Struct source, int offset)
	{
		super (sizeOfControlDefSpec);
		// Copies 8 bytes starting at offset, so the source must hold at least offset + 8 bytes.
		setBytesAt (0, source.getBytesAt (offset, sizeOfControlDefSpec));
	}

	/**
	 * Lets a subclass allocate a buffer of a different size than 8.
	 */
	protected ControlDefSpecStruct (int size)
	{
		super (size);
	}

	// List each of the accessors for the data
	public static final int sizeOfControlDefSpec = 8;

	public final void setDefType (int defType)
	{
		setIntAt (0, defType);
	}

	public final void setDefProc (int defProc)
	{
		setIntAt (4, defProc);
	}

	/**
	 * Reads both fields together as one 8-byte long: defType at 0 and defProc at 4.
	 */
	public long getValue ()
	{
		return getLongAt (0);
	}

}
