package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.basepeers.VComponentPeer;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.peer.ScrollPanePeer;

import sun.awt.AWTAccessor;

/**
 * Private Mac classes.  MacJava internal class. Users should not call methods on these classes.
 *
 * Mac peer for java.awt.ScrollPane.
 */
public class VScrollPanePeer extends VScrollContainer implements ScrollPanePeer, ToolkitPeer {

	private final static boolean DEBUG = false;
	private final ScrollPane fScrollPane;		//gets  awt ScrollPane.getHAdjustable() && getVAdjustable(), and its layout()


	public VScrollPanePeer(ScrollPane scrollPane) {
		super(scrollPane);
		fScrollPane = scrollPane;
	}


	protected int getDisplayPolicy() {

		return fScrollPane.getScrollbarDisplayPolicy();
	}


	protected void layoutChild() {

		fScrollPane.layout();
	}


	protected Adjustable getHAdjustable() {

		return fScrollPane.getHAdjustable();
	}


	protected Adjustable getVAdjustable() {

		return fScrollPane.getVAdjustable();
	}


	/**
	* Does nothing with ScrollPanePeer.
	 */
	protected void paintChild(boolean isVis, Component child) {
	}

	/**
	* Resets the bounds of the child's peer and stores them as the child bounds.
	 */
	protected void updateChildView() {

		Component child = getScrollChild();

		if (child != null) {

			VComponentPeer childPeer = (VComponentPeer) AWTAccessor.getComponentAccessor().getPeer(child);			//we hope it's a real peer, LIGHTWEIGHTs dont, yet

			// A child whose peer is not created yet is left unchanged.
			if (childPeer != null) {

				// The peer's own bounds are reapplied, then what the peer reports afterwards is
				// copied into fChildBounds.
				Rectangle r = ((EventHandlingComponentPeer) childPeer).getBounds(); //tell the AWT peer to just recompute bounds
				childPeer.setBounds(r.x, r.y, r.width, r.height);
				super.fChildBounds.setBounds(((EventHandlingComponentPeer) childPeer).getBounds());
			}
		}
	}


	/**
	* Initializes the child bounds from the child's peer.
	 */
	protected void initializeChildBounds(){

		Component child = getScrollChild();

		if (child != null) {

			EventHandlingComponentPeer childPeer = (VComponentPeer) AWTAccessor.getComponentAccessor().getPeer(child);				//we hope it's a real peer, LIGHTWEIGHTs dont, yet

			if (childPeer != null) {

				// Replaces fChildBounds with the peer's rectangle, whereas updateChildView copies
				// values into the existing one.
				super.fChildBounds = childPeer.getBounds();
			}
		}
	}


	/**
	* Moves the child's peer to the stored child position.
	 */
	protected void updateChildPosition(){

		Component child = getScrollChild();

		// Only the position changes; the child's size is left as it is.
		if (child != null) {

			VComponentPeer childPeer = (VComponentPeer) AWTAccessor.getComponentAccessor().getPeer(child);

			if (childPeer != null)
				childPeer.setPosition(super.fChildBounds.x, super.fChildBounds.y);
		}
	}

	/**
	* Nothing to do for scroll panes.
	 */
	protected void finishChildResized(int w, int h) {}

	protected Component getScrollChild() {
		// Prefers the component of the first child peer; otherwise falls back to the ScrollPane's
		// first component, and returns null when it has none.
		EventHandlingComponentPeer childPeer = this.getFirstComponentPeerChild();

		if (childPeer != null)
			return childPeer.getComponent();

		// No child peer; fall back to the AWT scroll pane's first component.
		if (fScrollPane.countComponents() > 0 )
			return fScrollPane.getComponent(0);
		else
			return null;
	}

}
