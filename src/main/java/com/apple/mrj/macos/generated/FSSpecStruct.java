package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

/**
 * Byte-array backed view of the FSSpec structure.
 */
public class FSSpecStruct extends ByteArrayStruct

{
	/**
	 * 70 bytes with no padding: vRefNum (2) at 0, parID (4) at 2, name (64) at 6. That gives 2 + 4
	 * + 64 = 70.
	 */
	public static final int 	sizeOfFSSpec = 70;
	/**
	 * Creates an empty FSSpecStruct of sizeOfFSSpec bytes.
	 */
	public FSSpecStruct()
	{
		super( sizeOfFSSpec);
	}
	/**
	 * Creates an FSSpecStruct holding a copy of sizeOfFSSpec bytes
	 * read from anotherStruct starting at offset.
	 */
	public FSSpecStruct(Struct anotherStruct, int offset)
	{
		super( sizeOfFSSpec);
		setBytesAt(0, anotherStruct.getBytesAt(offset , sizeOfFSSpec));
	}
	/**
	 * Creates an FSSpecStruct backed by size bytes.
	 */
	protected FSSpecStruct(int size)
	{
		super( size);
	}
	/**
	 * Returns FSSpec.vRefNum (offset 0).
	 */
	public final short getVRefNum()
	{
		return getShortAt( 0);
	}
	/**
	 * Sets FSSpec.vRefNum (offset 0).
	 */
	public final void setVRefNum( short vRefNum)
	{
		setShortAt( 0, vRefNum);
	}
	/**
	 * Returns FSSpec.parID (offset 2).
	 */
	public final int getParID()
	{
		return getIntAt( 2);
	}
	/**
	 * Sets FSSpec.parID (offset 2).
	 */
	public final void setParID( int parID)
	{
		setIntAt( 2, parID);
	}
	/**
	 * Returns the 64 bytes of FSSpec.name (offset 6).
	 */
	public final byte[] getName()
	{
		// Returns raw bytes, not a Java String. There is no setter, so the name is filled through
		// the array given to FSMakeFSSpec.
		return getBytesAt( 6, 64);
	}
}
