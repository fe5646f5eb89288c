package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

/**
 * Byte-array backed view of the FSRef structure.
 */
public class FSRefStruct extends ByteArrayStruct

{
	/**
	 * An FSRef is kept as 80 opaque bytes with no field accessors. It is handed whole, as its
	 * backing array, to native calls such as FSpMakeFSRef.
	 */
	public static final int 	sizeOfFSRef = 80;
	/**
	 * Creates an empty FSRefStruct of sizeOfFSRef bytes.
	 */
	public FSRefStruct()
	{
		super( sizeOfFSRef);
	}
	/**
	 * Creates an FSRefStruct holding a copy of sizeOfFSRef bytes
	 * read from anotherStruct starting at offset.
	 */
	public FSRefStruct(Struct anotherStruct, int offset)
	{
		super( sizeOfFSRef);
		setBytesAt(0, anotherStruct.getBytesAt(offset , sizeOfFSRef));
	}
	/**
	 * Creates an FSRefStruct backed by size bytes.
	 */
	protected FSRefStruct(int size)
	{
		super( size);
	}
}
