/*
 * Connects the scroll container to a ScrollPane. The display policy, adjustables and layout come
 * from the pane. The child is the first child peer, or the pane's first component if there is no
 * such peer. Child bounds are read from and written to the child's peer through AWTAccessor.
 * Painting the child and the post-resize hook do nothing here.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.basepeers.VComponentPeer;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.peer.ScrollPanePeer;

import sun.awt.AWTAccessor;

public class LWScrollPanePeer extends LWScrollContainer implements ScrollPanePeer, ToolkitPeer {
	private static final boolean DEBUG = false;
	private final ScrollPane fScrollPane;

	public LWScrollPanePeer(ScrollPane scrollPane) {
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
	
	protected void paintChild(boolean shouldPaintAll, Component childComponent) {
		return;
	}
	
	protected void updateChildView() {
		Component child = getScrollChild();
		if (child != null) {
			VComponentPeer childPeer = (VComponentPeer)AWTAccessor.getComponentAccessor().getPeer(child);
			if (childPeer != null) {
				Rectangle bounds = ((EventHandlingComponentPeer)childPeer).getBounds();
				// Applies the peer's own bounds to it again, then copies the result into
				// fChildBounds so the container's record matches the peer.
				childPeer.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
				super.fChildBounds.setBounds(((EventHandlingComponentPeer)childPeer).getBounds());
			}
		}
	}
	
	protected void initializeChildBounds() {
		Component child = getScrollChild();
		if (child != null) {
			EventHandlingComponentPeer childPeer = (VComponentPeer)AWTAccessor.getComponentAccessor().getPeer(child);
			// Replaces the container's rectangle with the peer's. With no child or no peer,
			// fChildBounds stays null and initialize substitutes an empty rectangle.
			if (childPeer != null)
				super.fChildBounds = childPeer.getBounds();
		}
	}
	
	protected void updateChildPosition() {
		Component child = getScrollChild();
		if (child != null) {
			((VComponentPeer)AWTAccessor.getComponentAccessor().getPeer(child)).setPosition(super.fChildBounds.x, super.fChildBounds.y);
		}
	}
	
	protected void finishChildResized(int childWidth, int childHeight) {
		return;
	}
	
	protected Component getScrollChild() {
		// A child peer is preferred. The pane's first component is used only when no child peer
		// exists.
		EventHandlingComponentPeer child = getFirstComponentPeerChild();
		if (child != null)
			return child.getComponent();
		else if (fScrollPane.countComponents() > 0)
			return fScrollPane.getComponent(0);
		else
			return null;
	}
}
