package com.apple.mrj.internal.awt.publicpeers;

/**
 * An adjustable told when the user moved its scroll bar.
 */
interface SimpleScrollbar {
	void componentUpdateEvent(int value);
}
