package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

/**
 * Byte-array backed view of the LSItemInfoRecord structure.
 */
public class LSItemInfoRecordStruct extends ByteArrayStruct

{
	/**
	 * 24 bytes, but only flags (offsets 0 to 3) has an accessor. The remaining 20 bytes are
	 * reached only through the raw byte methods.
	 */
	public static final int 	sizeOfLSItemInfoRecord = 24;
	/**
	 * Creates an empty LSItemInfoRecordStruct of sizeOfLSItemInfoRecord bytes.
	 */
	public LSItemInfoRecordStruct()
	{
		super( sizeOfLSItemInfoRecord);
	}
	/**
	 * Creates an LSItemInfoRecordStruct holding a copy of sizeOfLSItemInfoRecord bytes
	 * read from anotherStruct starting at offset.
	 */
	public LSItemInfoRecordStruct(Struct anotherStruct, int offset)
	{
		super( sizeOfLSItemInfoRecord);
		setBytesAt(0, anotherStruct.getBytesAt(offset , sizeOfLSItemInfoRecord));
	}
	/**
	 * Creates an LSItemInfoRecordStruct backed by size bytes.
	 */
	protected LSItemInfoRecordStruct(int size)
	{
		super( size);
	}
	/**
	 * Returns LSItemInfoRecord.flags (offset 0).
	 */
	public final int getFlags()
	{
		// Returned as a raw int.
		return getIntAt( 0);
	}
}
