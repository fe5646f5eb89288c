/*
 * Gives an IconRef its own Java type; the int goes unchanged to OpaqueStruct.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.OpaqueStruct;

/**
 * Opaque IconRef reference, kept as the int the host handed out.
 */
public class IconRefOpaque extends OpaqueStruct {

	public IconRefOpaque(int pointer) {
		super(pointer);
	}
}
