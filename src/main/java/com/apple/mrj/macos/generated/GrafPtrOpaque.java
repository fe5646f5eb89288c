/*
 * Gives a GrafPtr its own Java type; the int goes unchanged to OpaqueStruct.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.OpaqueStruct;

/**
 * Opaque GrafPtr reference, kept as the int the host handed out.
 */
public class GrafPtrOpaque extends OpaqueStruct {

	public GrafPtrOpaque(int pointer) {
		super(pointer);
	}
}
