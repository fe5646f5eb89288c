/*
 * Adds what DrawingFlusher and the peers need from a window: the queue link, a force flag on
 * flushAll, the peer that owns the surface, and calls for painting state and window height.
 */
package com.apple.mrj.internal.awt.graphics;

import com.apple.mrj.internal.awt.basepeers.VComponentPeer;

/**
 * A window the DrawingFlusher sends to the screen; its link is null once it is disposed. The
 * peer that owns its surface draws there directly.
 */
public interface FlushableFrame extends Flushable {
	public FlushLink getLink();
	public boolean getFlushingAllowed();
	public void flushAll(boolean force);
	public VComponentPeer getSurfaceOwner();
	public void setSurfaceOwner(VComponentPeer owner);
	public void enterState_NoPaint_InvalidWindowHeight();
	public void enterState_NoPaint_ValidWindowHeight();
	public void enterState_CanPaint_ValidWindowHeight();
	public int getWindowHeight();
	public void setModified(boolean modified);
}
