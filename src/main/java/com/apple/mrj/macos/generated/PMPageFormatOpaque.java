/*
 * Gives a PMPageFormat its own Java type; the int goes unchanged to OpaqueStruct.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.OpaqueStruct;

/**
 * Opaque PMPageFormat reference, kept as the int the host handed out.
 */
public class PMPageFormatOpaque extends OpaqueStruct {

	public PMPageFormatOpaque(int pointer) {
		super(pointer);
	}
}
