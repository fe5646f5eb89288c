package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

/**
 * Byte-array backed view of the GetWindowRegionRec structure.
 */
public class GetWindowRegionRecStruct extends ByteArrayStruct

{
	/**
	 * 6 bytes: winRgn, a 4-byte int, at 0 to 3 and regionCode, a short, at 4 to 5.
	 */
	public static final int 	sizeOfGetWindowRegionRec = 6;
	/**
	 * Creates an empty GetWindowRegionRecStruct of sizeOfGetWindowRegionRec bytes.
	 */
	public GetWindowRegionRecStruct()
	{
		super( sizeOfGetWindowRegionRec);
	}
	/**
	 * Creates a GetWindowRegionRecStruct holding a copy of sizeOfGetWindowRegionRec bytes
	 * read from anotherStruct starting at offset.
	 */
	public GetWindowRegionRecStruct(Struct anotherStruct, int offset)
	{
		super( sizeOfGetWindowRegionRec);
		setBytesAt(0, anotherStruct.getBytesAt(offset , sizeOfGetWindowRegionRec));
	}
	/**
	 * Creates a GetWindowRegionRecStruct backed by size bytes.
	 */
	protected GetWindowRegionRecStruct(int size)
	{
		super( size);
	}
	/**
	 * Returns GetWindowRegionRec.winRgn (offset 0).
	 */
	public final int getWinRgn()
	{
		// winRgn comes back as a raw int, not wrapped in a struct. This class has only getters, so
		// fields are written through the raw byte methods.
		return getIntAt( 0);
	}
	/**
	 * Returns GetWindowRegionRec.regionCode (offset 4).
	 */
	public final short getRegionCode()
	{
		return getShortAt( 4);
	}
}
