package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

/**
 * Byte-array backed view of the EventTypeSpec structure.
 */
public class EventTypeSpecStruct extends ByteArrayStruct

{
	/**
	 * Two 4-byte ints, eventClass at 0 and eventKind at 4, so the whole struct fits in exactly one
	 * long.
	 */
	public static final int 	sizeOfEventTypeSpec = 8;
	/**
	 * Creates an empty EventTypeSpecStruct of sizeOfEventTypeSpec bytes.
	 */
	public EventTypeSpecStruct()
	{
		super( sizeOfEventTypeSpec);
	}
	/**
	 * Creates an EventTypeSpecStruct holding a copy of sizeOfEventTypeSpec bytes
	 * read from anotherStruct starting at offset.
	 */
	public EventTypeSpecStruct(Struct anotherStruct, int offset)
	{
		super( sizeOfEventTypeSpec);
		setBytesAt(0, anotherStruct.getBytesAt(offset , sizeOfEventTypeSpec));
	}
	/**
	 * Creates an EventTypeSpecStruct backed by size bytes.
	 */
	protected EventTypeSpecStruct(int size)
	{
		super( size);
	}
	/**
	 * Sets EventTypeSpec.eventClass (offset 0).
	 */
	public final void setEventClass( int eventClass)
	{
		setIntAt( 0, eventClass);
	}
	/**
	 * Sets EventTypeSpec.eventKind (offset 4).
	 */
	public final void setEventKind( int eventKind)
	{
		setIntAt( 4, eventKind);
	}
	/**
	 * Returns the whole 8-byte structure as a single long.
	 */
	public long getValue()
	{
		// Reads both fields at once, so the result changes if either setter was called. Each field
		// lands in one half, ordered as getLongAt orders bytes.
		return getLongAt( 0);
	}
}
