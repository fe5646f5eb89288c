package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

/**
 * Byte-array backed view of the HFSUniStr255 structure.
 */
public class HFSUniStr255Struct extends ByteArrayStruct

{
	/**
	 * 512 bytes: a 2-byte length plus 255 two-byte characters, 2 + 255 × 2 = 512. It has no
	 * accessors and is passed whole, for example as outName.
	 */
	public static final int 	sizeOfHFSUniStr255 = 512;
	/**
	 * Creates an empty HFSUniStr255Struct of sizeOfHFSUniStr255 bytes.
	 */
	public HFSUniStr255Struct()
	{
		super( sizeOfHFSUniStr255);
	}
	/**
	 * Creates an HFSUniStr255Struct holding a copy of sizeOfHFSUniStr255 bytes
	 * read from anotherStruct starting at offset.
	 */
	public HFSUniStr255Struct(Struct anotherStruct, int offset)
	{
		super( sizeOfHFSUniStr255);
		setBytesAt(0, anotherStruct.getBytesAt(offset , sizeOfHFSUniStr255));
	}
	/**
	 * Creates an HFSUniStr255Struct backed by size bytes.
	 */
	protected HFSUniStr255Struct(int size)
	{
		super( size);
	}
}
