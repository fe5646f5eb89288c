package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

/**
 * Byte-array backed view of the HICommand structure.
 */
public class HICommandStruct extends ByteArrayStruct

{
	/**
	 * 14 bytes: attributes at 0, commandID at 4 and the menu reference at 8 (4 bytes each), then
	 * the item index (2 bytes) at 12.
	 */
	public static final int 	sizeOfHICommand = 14;
	/**
	 * Creates an empty HICommandStruct of sizeOfHICommand bytes.
	 */
	public HICommandStruct()
	{
		super( sizeOfHICommand);
	}
	/**
	 * Creates an HICommandStruct holding a copy of sizeOfHICommand bytes
	 * read from anotherStruct starting at offset.
	 */
	public HICommandStruct(Struct anotherStruct, int offset)
	{
		super( sizeOfHICommand);
		setBytesAt(0, anotherStruct.getBytesAt(offset , sizeOfHICommand));
	}
	/**
	 * Creates an HICommandStruct backed by size bytes.
	 */
	protected HICommandStruct(int size)
	{
		super( size);
	}
	/**
	 * Returns HICommand.attributes (offset 0).
	 */
	public final int getAttributes()
	{
		return getIntAt( 0);
	}
	/**
	 * Returns HICommand.commandID (offset 4).
	 */
	public final int getCommandID()
	{
		return getIntAt( 4);
	}
	/**
	 * Returns the menu reference of HICommand (offset 8).
	 */
	public final int getMenuRef()
	{
		// The menu reference is returned as a raw int, not wrapped in a struct.
		return getIntAt( 8);
	}
	/**
	 * Returns the menu item index of HICommand (offset 12).
	 */
	public final short getMenuItemIndex()
	{
		return getShortAt( 12);
	}
}
