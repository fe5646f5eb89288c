/*
 * Gives a CFStringRef its own Java type; the int goes unchanged to OpaqueStruct.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.OpaqueStruct;

/**
 * Opaque CFStringRef reference, kept as the int the host handed out.
 */
public class CFStringRefOpaque extends OpaqueStruct {

	public CFStringRefOpaque(int pointer) {
		super(pointer);
	}
}
