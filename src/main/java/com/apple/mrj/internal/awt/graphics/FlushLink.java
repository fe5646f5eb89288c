/*
 * Queue node owned by DrawingFlusher, which changes fNext and fQueued only under its own lock.
 */
package com.apple.mrj.internal.awt.graphics;

/**
 * A frame's place in the DrawingFlusher's queue.
 */
public final class FlushLink {
	final FlushableFrame fFrame;
	FlushLink fNext;
	boolean fQueued = false;

	public FlushLink(FlushableFrame frame) {
		fFrame = frame;
	}
}
