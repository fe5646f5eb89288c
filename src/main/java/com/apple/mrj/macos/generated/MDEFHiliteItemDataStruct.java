package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

/**
 * Byte-array backed view of the MDEFHiliteItemData structure.
 */
public class MDEFHiliteItemDataStruct extends ByteArrayStruct

{
	/**
	 * 8 bytes: previousItem (short) at 0, newItem (short) at 2, then 4 bytes with no accessor in
	 * this class.
	 */
	public static final int 	sizeOfMDEFHiliteItemData = 8;
	/**
	 * Creates an empty MDEFHiliteItemDataStruct of sizeOfMDEFHiliteItemData bytes.
	 */
	public MDEFHiliteItemDataStruct()
	{
		super( sizeOfMDEFHiliteItemData);
	}
	/**
	 * Creates an MDEFHiliteItemDataStruct holding a copy of sizeOfMDEFHiliteItemData bytes
	 * read from anotherStruct starting at offset.
	 */
	public MDEFHiliteItemDataStruct(Struct anotherStruct, int offset)
	{
		super( sizeOfMDEFHiliteItemData);
		setBytesAt(0, anotherStruct.getBytesAt(offset , sizeOfMDEFHiliteItemData));
	}
	/**
	 * Creates an MDEFHiliteItemDataStruct backed by size bytes.
	 */
	protected MDEFHiliteItemDataStruct(int size)
	{
		super( size);
	}
	/**
	 * Returns MDEFHiliteItemData.previousItem (offset 0).
	 */
	public final short getPreviousItem()
	{
		return getShortAt( 0);
	}
	/**
	 * Returns MDEFHiliteItemData.newItem (offset 2).
	 */
	public final short getNewItem()
	{
		return getShortAt( 2);
	}
	/**
	 * Returns the whole 8-byte structure as a single long.
	 */
	public long getValue()
	{
		// Reads all 8 bytes, so the value covers both item shorts and the trailing 4 bytes.
		return getLongAt( 0);
	}
}
