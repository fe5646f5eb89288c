/*
 * Gives a RgnHandle its own Java type; the int goes unchanged to OpaqueStruct.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.OpaqueStruct;

/**
 * Opaque RgnHandle reference, kept as the int the host handed out.
 */
public class RgnHandleOpaque extends OpaqueStruct {

	public RgnHandleOpaque(int pointer) {
		super(pointer);
	}
}
