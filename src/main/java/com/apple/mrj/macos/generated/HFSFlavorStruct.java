package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

/**
 * Byte-array backed view of the HFSFlavor structure.
 */
public class HFSFlavorStruct extends ByteArrayStruct

{
	/**
	 * 80 bytes: fileType (4) + fileCreator (4) + fdFlags (2) + fileSpec (70) = 80. fileSpec starts
	 * at offset 10 and runs to the end.
	 */
	public static final int 	sizeOfHFSFlavor = 80;
	/**
	 * Creates an empty HFSFlavorStruct of sizeOfHFSFlavor bytes.
	 */
	public HFSFlavorStruct()
	{
		super( sizeOfHFSFlavor);
	}
	/**
	 * Creates an HFSFlavorStruct holding a copy of sizeOfHFSFlavor bytes
	 * read from anotherStruct starting at offset.
	 */
	public HFSFlavorStruct(Struct anotherStruct, int offset)
	{
		super( sizeOfHFSFlavor);
		setBytesAt(0, anotherStruct.getBytesAt(offset , sizeOfHFSFlavor));
	}
	/**
	 * Creates an HFSFlavorStruct backed by size bytes.
	 */
	protected HFSFlavorStruct(int size)
	{
		super( size);
	}
	/**
	 * Sets HFSFlavor.fileType (offset 0).
	 */
	public final void setFileType( int fileType)
	{
		setIntAt( 0, fileType);
	}
	/**
	 * Sets HFSFlavor.fileCreator (offset 4).
	 */
	public final void setFileCreator( int fileCreator)
	{
		setIntAt( 4, fileCreator);
	}
	/**
	 * Sets HFSFlavor.fdFlags (offset 8).
	 */
	public final void setFdFlags( short fdFlags)
	{
		setShortAt( 8, fdFlags);
	}
	/**
	 * Returns a copy of HFSFlavor.fileSpec (offset 10).
	 */
	public final com.apple.mrj.macos.generated.FSSpecStruct getFileSpec()
	{
		// Edits to the returned FSSpecStruct do not reach this struct; use setFileSpec to write
		// them back.
		return new com.apple.mrj.macos.generated.FSSpecStruct(this, 10);
	}
	/**
	 * Sets HFSFlavor.fileSpec (offset 10).
	 */
	public final void setFileSpec( com.apple.mrj.macos.generated.FSSpecStruct fileSpec)
	{
		// Writes the spec's bytes at offsets 10 to 79, the last bytes of this struct.
		setStructAt( 10, fileSpec);
	}
}
