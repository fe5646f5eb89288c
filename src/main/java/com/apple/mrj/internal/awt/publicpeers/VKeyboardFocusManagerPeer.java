/*
 * Answers the focus manager's queries. The focused window comes live from SimpleFramePeer, while
 * the focus owner is only the component the manager last set, kept under this object's lock.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.frames.SimpleFramePeer;

import java.awt.Component;
import java.awt.Window;

import sun.awt.KeyboardFocusManagerPeerImpl;

/**
 * The keyboard focus manager's view of the toolkit's focus: the window that the toolkit focused,
 * and the component that the focus manager last took for the focus owner.
 */
class VKeyboardFocusManagerPeer extends KeyboardFocusManagerPeerImpl {
	static final VKeyboardFocusManagerPeer sInstance = new VKeyboardFocusManagerPeer();

	private Component fFocusOwner;

	/**
	 * The window peers focus their windows themselves.
	 */
	public void setCurrentFocusedWindow(Window win) {
	}

	public Window getCurrentFocusedWindow() {
		SimpleFramePeer focused = SimpleFramePeer.getFocusedWindow();
		// Returns null when SimpleFramePeer reports no focused window peer.
		return focused != null ? (Window) focused.getComponent() : null;
	}

	public synchronized void setCurrentFocusOwner(Component comp) {
		fFocusOwner = comp;
	}

	public synchronized Component getCurrentFocusOwner() {
		return fFocusOwner;
	}
}
