package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class ControlFontStyleRecStruct extends ByteArrayStruct
{

	public ControlFontStyleRecStruct ()
	{
		// Allocate a block of memory the size of the struct
		super (sizeOfControlFontStyleRec);
	}

	public ControlFontStyleRecStruct (Struct source, int offset)
	{
		super (sizeOfControlFontStyleRec);
		// Copies 24 bytes starting at offset, so the source must hold at least offset + 24 bytes.
		setBytesAt (0, source.getBytesAt (offset, sizeOfControlFontStyleRec));
	}

	/**
	 * Lets a subclass allocate a buffer of a different size than 24.
	 */
	protected ControlFontStyleRecStruct (int size)
	{
		super (size);
	}

	// List each of the accessors for the data
	public static final int sizeOfControlFontStyleRec = 24;

	/**
	 * These setters cover only bytes 0 to 7. The other 16 of the 24 bytes have no accessor here
	 * and get values only through the copying constructor.
	 */
	public final void setFlags (short flags)
	{
		setShortAt (0, flags);
	}

	public final void setFont (short font)
	{
		setShortAt (2, font);
	}

	public final void setSizeField (short sizeField)
	{
		setShortAt (4, sizeField);
	}

	public final void setStyle (short style)
	{
		setShortAt (6, style);
	}
}
