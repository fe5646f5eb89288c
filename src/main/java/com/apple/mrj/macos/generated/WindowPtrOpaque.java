/*
 * Holds a window pointer as an opaque int handle, with no fields or methods of its own.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.OpaqueStruct;

/**
 * Opaque WindowPtr reference, kept as the int the host handed out.
 */
public class WindowPtrOpaque extends OpaqueStruct {

	public WindowPtrOpaque(int pointer) {
		super(pointer);
	}
}
