/*
 * Container and panel peer that adds nothing to VComponentPeer beyond taking a Container as its
 * target.
 */
package com.apple.mrj.internal.awt.basepeers;

import java.awt.Container;
import java.awt.peer.ContainerPeer;
import java.awt.peer.PanelPeer;

/**
 * <p>
 * VAWT: Component base for Containers
 */
public class VContainerPeer extends VComponentPeer implements ContainerPeer, PanelPeer {
	public VContainerPeer(Container container) {
		super(container);
	}
}
