/*
 * Holds one constant, so enabling and recognizing scroll bar events share one value.
 */
package com.apple.mrj.internal.awt.publicpeers;

/**
 * The event mask of the toolkit's scroll bar events, which is also their event id.
 */
final class ScrollbarEvent {
	static final long EVENT_MASK = 0x40000000L;
}
