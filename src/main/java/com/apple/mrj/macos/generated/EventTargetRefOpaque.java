/*
 * Gives an EventTargetRef its own Java type; the int goes unchanged to OpaqueStruct.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.OpaqueStruct;

/**
 * Opaque EventTargetRef reference, kept as the int the host handed out.
 */
public class EventTargetRefOpaque extends OpaqueStruct {

	public EventTargetRefOpaque(int pointer) {
		super(pointer);
	}
}
