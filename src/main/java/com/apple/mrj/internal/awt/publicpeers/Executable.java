package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.frames.VFramePeer;

/**
 * Work that VToolkit.postEvent runs on the event thread for the focused window.
 */
interface Executable {
	void execute(VFramePeer frame, Object target);
}
