/*
 * Gives a CFAllocatorRef its own Java type; the constructor passes the int unchanged to
 * OpaqueStruct.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.OpaqueStruct;

/**
 * Opaque CFAllocatorRef reference, kept as the int the host handed out.
 */
public class CFAllocatorRefOpaque extends OpaqueStruct {

	public CFAllocatorRefOpaque(int pointer) {
		super(pointer);
	}
}
