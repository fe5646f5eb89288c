/*
 * Gives a TSMDocumentID its own Java type; the int goes unchanged to OpaqueStruct.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.OpaqueStruct;

/**
 * Opaque TSMDocumentID reference, kept as the int the host handed out.
 */
public class TSMDocumentIDOpaque extends OpaqueStruct {

	public TSMDocumentIDOpaque(int pointer) {
		super(pointer);
	}
}
