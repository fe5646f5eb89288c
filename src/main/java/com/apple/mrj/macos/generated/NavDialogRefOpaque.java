/*
 * Gives a NavDialogRef its own Java type; the int goes unchanged to OpaqueStruct.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.OpaqueStruct;

/**
 * Opaque NavDialogRef reference, kept as the int the host handed out.
 */
public class NavDialogRefOpaque extends OpaqueStruct {

	public NavDialogRefOpaque(int pointer) {
		super(pointer);
	}
}
