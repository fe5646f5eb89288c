/*
 * Gives a MenuHandle its own Java type; the int goes unchanged to OpaqueStruct.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.OpaqueStruct;

/**
 * Opaque MenuHandle reference, kept as the int the host handed out.
 */
public class MenuHandleOpaque extends OpaqueStruct {

	public MenuHandleOpaque(int pointer) {
		super(pointer);
	}
}
