/*
 * Gives a Collection reference its own Java type; the int goes unchanged to OpaqueStruct.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.OpaqueStruct;

/**
 * Opaque Collection reference, kept as the int the host handed out.
 */
public class CollectionOpaque extends OpaqueStruct {

	public CollectionOpaque(int pointer) {
		super(pointer);
	}
}
