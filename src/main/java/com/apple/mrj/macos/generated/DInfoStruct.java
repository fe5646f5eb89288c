/*
 * Holds a 16-byte record in its own Java byte array, with frFlags read and written as a short at
 * offset 8.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

/*
 * Java representation for the C type 'DInfo'.
 */
public class DInfoStruct extends ByteArrayStruct
{
	public DInfoStruct()
	{
		super(sizeOfDInfo);
	}

	/**
	 * Calls this() first so the 16-byte array exists, then fills it with the 16 bytes of source
	 * that start at offset.
	 */
	public DInfoStruct(Struct source, int offset)
	{
		this();
		setBytesAt(0, source.getBytesAt(offset, sizeOfDInfo));
	}

	protected DInfoStruct(int size)
	{
		super(size);
	}

	public final short getFrFlags()
	{
		return getShortAt(8);
	}

	public final void setFrFlags(short frFlags)
	{
		setShortAt(8, frFlags);
	}

	public static final int sizeOfDInfo = 16;
}
