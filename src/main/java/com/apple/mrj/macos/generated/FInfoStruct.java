package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

/**
 * Byte-array backed view of the FInfo structure.
 */
public class FInfoStruct extends ByteArrayStruct

{
	/**
	 * 16 bytes, but only fdType (0 to 3), fdCreator (4 to 7) and fdFlags (8 to 9) have accessors
	 * here. Bytes 10 to 15 are reached only through the raw byte methods.
	 */
	public static final int 	sizeOfFInfo = 16;
	/**
	 * Creates an empty FInfoStruct of sizeOfFInfo bytes.
	 */
	public FInfoStruct()
	{
		super( sizeOfFInfo);
	}
	/**
	 * Creates an FInfoStruct holding a copy of sizeOfFInfo bytes
	 * read from anotherStruct starting at offset.
	 */
	public FInfoStruct(Struct anotherStruct, int offset)
	{
		super( sizeOfFInfo);
		setBytesAt(0, anotherStruct.getBytesAt(offset , sizeOfFInfo));
	}
	/**
	 * Creates an FInfoStruct backed by size bytes.
	 */
	protected FInfoStruct(int size)
	{
		super( size);
	}
	/**
	 * Returns FInfo.fdType (offset 0).
	 */
	public final int getFdType()
	{
		return getIntAt( 0);
	}
	/**
	 * Sets FInfo.fdType (offset 0).
	 */
	public final void setFdType( int fdType)
	{
		setIntAt( 0, fdType);
	}
	/**
	 * Returns FInfo.fdCreator (offset 4).
	 */
	public final int getFdCreator()
	{
		return getIntAt( 4);
	}
	/**
	 * Sets FInfo.fdCreator (offset 4).
	 */
	public final void setFdCreator( int fdCreator)
	{
		setIntAt( 4, fdCreator);
	}
	/**
	 * Returns FInfo.fdFlags (offset 8).
	 */
	public final short getFdFlags()
	{
		// There is no setter for fdFlags in this class, so writing it means setting the short at
		// offset 8 directly.
		return getShortAt( 8);
	}
}
