/*
 * Binds a component peer, its component and its flushable frame to a device with one configuration
 * for drawing that peer.
 */
package com.apple.mrj.internal.awt.graphics;

import com.apple.mrj.internal.awt.basepeers.VComponentPeer;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

/**
 * The device of one component peer, whose one configuration draws into the peer's part of its
 * window.
 */
public final class MacCompPeerGraphicsDevice extends MacGraphicsDevice {
	VComponentPeer fPeer;
	Component fComponent;
	FlushableFrame fFlushableFrame;

	public MacCompPeerGraphicsDevice(VComponentPeer peer, Component target, FlushableFrame frame, int type, String id, int depth, Rectangle bounds) {
		super(type, id, depth, bounds);
		fPeer = peer;
		fComponent = target;
		fFlushableFrame = frame;

		// The configuration is made after the fields are set, so its device already knows its
		// peer, component and frame. Because it is the only configuration, it is also the default.
		fConfigs = new GraphicsConfiguration[1];
		fConfigs[0] = new MacCompPeerGraphicsConfig(this, depth, bounds);
	}

	public VComponentPeer getPeer() {
		return fPeer;
	}

	public Component getComponent() {
		return fComponent;
	}

	public FlushableFrame getFlushableFrame() {
		return fFlushableFrame;
	}
}
