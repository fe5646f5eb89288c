/*
 * Gives a ControlRef its own Java type; the int goes unchanged to OpaqueStruct.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.OpaqueStruct;

/**
 * Opaque ControlRef reference, kept as the int the host handed out.
 */
public class ControlRefOpaque extends OpaqueStruct {

	public ControlRefOpaque(int pointer) {
		super(pointer);
	}
}
