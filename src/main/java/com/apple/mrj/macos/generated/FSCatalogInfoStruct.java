/*
 * Views an FSCatalogInfo record at a pointer and reports a fixed length.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.PointerStruct;

/**
 * Pointer backed view of the FSCatalogInfo structure.
 */
public class FSCatalogInfoStruct extends PointerStruct

{
	/**
	 * Public and static, so a buffer can be sized before any instance exists.
	 */
	public static final int 	sizeOfFSCatalogInfo = 144;
	/**
	 * Wraps the structure at the given pointer.
	 */
	public FSCatalogInfoStruct(int aPointer)
	{
		super(aPointer);
	}
	/**
	 * The size is fixed at the constant, not derived from the pointer.
	 */
	public int getSize() { return sizeOfFSCatalogInfo;}
}
