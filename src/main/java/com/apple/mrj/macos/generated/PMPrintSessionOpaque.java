/*
 * Gives a PMPrintSession its own Java type; the int goes unchanged to OpaqueStruct.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.OpaqueStruct;

/**
 * Opaque PMPrintSession reference, kept as the int the host handed out.
 */
public class PMPrintSessionOpaque extends OpaqueStruct {

	public PMPrintSessionOpaque(int pointer) {
		super(pointer);
	}
}
