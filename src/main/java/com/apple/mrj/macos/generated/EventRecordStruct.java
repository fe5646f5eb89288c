package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

/**
 * Byte-array backed view of the EventRecord structure.
 */
public class EventRecordStruct extends ByteArrayStruct

{
	/**
	 * 16 bytes, packed with no padding: what (2) at 0, message (4) at 2, when (4) at 6, where (4)
	 * at 10, modifiers (2) at 14. That gives 2 + 4 + 4 + 4 + 2 = 16.
	 */
	public static final int 	sizeOfEventRecord = 16;
	/**
	 * Creates an empty EventRecordStruct of sizeOfEventRecord bytes.
	 */
	public EventRecordStruct()
	{
		super( sizeOfEventRecord);
	}
	/**
	 * Creates an EventRecordStruct holding a copy of sizeOfEventRecord bytes
	 * read from anotherStruct starting at offset.
	 */
	public EventRecordStruct(Struct anotherStruct, int offset)
	{
		super( sizeOfEventRecord);
		// Reads past offset in anotherStruct, so anotherStruct must hold at least offset + 16
		// bytes.
		setBytesAt(0, anotherStruct.getBytesAt(offset , sizeOfEventRecord));
	}
	/**
	 * Creates an EventRecordStruct backed by size bytes.
	 */
	protected EventRecordStruct(int size)
	{
		super( size);
	}
	/**
	 * Sets EventRecord.what (offset 0).
	 */
	public final void setWhat( short what)
	{
		setShortAt( 0, what);
	}
	/**
	 * Sets EventRecord.message (offset 2).
	 */
	public final void setMessage( int message)
	{
		setIntAt( 2, message);
	}
	/**
	 * Sets EventRecord.when (offset 6).
	 */
	public final void setWhen( int when)
	{
		setIntAt( 6, when);
	}
	/**
	 * Sets EventRecord.where (offset 10).
	 */
	public final void setWhere( PointStruct where)
	{
		// The point's bytes fill offsets 10 to 13, just before modifiers.
		setStructAt( 10, where);
	}
	/**
	 * Sets EventRecord.modifiers (offset 14).
	 */
	public final void setModifiers( short modifiers)
	{
		setShortAt( 14, modifiers);
	}
}
