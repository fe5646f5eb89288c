/*
 * Tracks one peer as the client of a ring kThickness pixels wide. Changing the client clears the
 * previous client's drag highlight and repaints it, then computes the ring's inner rectangle in
 * the new client's local coordinates.
 */
package com.apple.mrj.internal.awt.basepeers;

import java.awt.Rectangle;

class RingView {
	public static final int kThickness = 2;



	VComponentPeer fClient;
	boolean fOutside;

	public VComponentPeer getClient() {
		return fClient;
	}
	public void setClient(VComponentPeer o, boolean highlight) {
		if (o != fClient) {
			if (fClient != null) {
				((SimpleComponentPeer)fClient).fDragHighlight = false;
				((SimpleContainerPeer)fClient).paintImmediately();
			}
			fClient = o;
			if (o != null) {
				tailor(o);
			}
		}
	}
	public void removeFromClient() {
		setClient(null, false);
	}



	Rectangle fRingInnerBounds, fBounds;

	{
		fRingInnerBounds = fBounds = null;
	}

	/**
	 * The inner bounds are the client bounds moved to (0,0) and shrunk by kThickness on every
	 * side, e.g. a 100x50 client gives (2,2,96,46).
	 */
	protected boolean tailor(VComponentPeer o) {

		boolean doIt = !fOutside;
		fBounds = fClient.fBounds;
		fRingInnerBounds = (Rectangle)fBounds.clone();
		fRingInnerBounds.x = 0;
		fRingInnerBounds.y = 0;
		fRingInnerBounds.grow(-kThickness, -kThickness);
		return doIt;
	}
}
