/*
 * Gives a PMPrintSettings its own Java type; the int goes unchanged to OpaqueStruct.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.OpaqueStruct;

/**
 * Opaque PMPrintSettings reference, kept as the int the host handed out.
 */
public class PMPrintSettingsOpaque extends OpaqueStruct {

	public PMPrintSettingsOpaque(int pointer) {
		super(pointer);
	}
}
