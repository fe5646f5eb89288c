/*
 * Gives a WindowGroupRef its own Java type; the int goes unchanged to OpaqueStruct.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.OpaqueStruct;

/**
 * Opaque WindowGroupRef reference, kept as the int the host handed out.
 */
public class WindowGroupRefOpaque extends OpaqueStruct {

	public WindowGroupRefOpaque(int pointer) {
		super(pointer);
	}
}
