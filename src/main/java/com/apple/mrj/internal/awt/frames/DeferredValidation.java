/*
 * Posted by SimpleFramePeer.deferSetBoundsValidation after a resize; when dispatched it
 * invalidates and then validates the peer's component, so layout is redone even if AWT still marks
 * the component valid, and it does nothing once the component is gone.
 */
package com.apple.mrj.internal.awt.frames;

import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.util.Deferred;

import java.awt.Component;

class DeferredValidation extends Deferred {
	private final SimpleFramePeer framePeer;

	DeferredValidation(SimpleFramePeer framePeer) {
		this.framePeer = framePeer;
	}

	public void dispatch() {
		Component component = ((EventHandlingComponentPeer) framePeer).fComponent;
		if (component != null) {
			component.invalidate();
			component.validate();
		}
	}
}
