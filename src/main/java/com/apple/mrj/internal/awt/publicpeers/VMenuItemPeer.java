/*
 * Mirrors an AWT MenuItem into the peer of its parent Menu. Changes to the enabled state and label
 * are forwarded to that VMenuPeer, looked up each time through the item's parent. handleAction
 * defers its work through VToolkit.postEvent, so the menu and frame peers are resolved when the
 * runnable runs. It then posts an ActionEvent through the frame peer.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.frames.VFramePeer;

import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.peer.MenuItemPeer;

import sun.awt.AWTAccessor;

class VMenuItemPeer implements MenuItemPeer, ToolkitPeer {
    // =================================================================================
	// Implementation MenuItemPeer implementation
	// =================================================================================
	MenuItem fTarget;

	/** No-argument constructor for subclasses. */
	protected VMenuItemPeer() {
	}
	
	VMenuItemPeer(MenuItem target) {
		fTarget = target;
		// An enabled item makes no call to the menu peer at construction; only a disabled one
		// does.
		if (!fTarget.isEnabled()) {
			setEnabled(false);
		}
	}
	
	public void setEnabled(boolean enabled) {
		if (enabled) {
			getMenuPeer().enableItem(fTarget);
		} else {
			getMenuPeer().disableItem(fTarget);
		}
	}
	
	public VMenuPeer getMenuPeer() {
		// The parent must be a Menu, otherwise the cast throws.
		Menu parent = (Menu) fTarget.getParent();
		return (VMenuPeer) AWTAccessor.getMenuComponentAccessor().getPeer(parent);
	}
	
	public void dispose() {
		// Disposing disables the item in its parent menu peer rather than removing it.
		disable();
	}

	public void setFont(Font f) {
	}
	
	public void setLabel(String label) {
		getMenuPeer().setItemString(fTarget, label);
	}

	void generateEvent(VFramePeer frame, int modifiers) {
		frame.postEventForComponent(actionEvent(modifiers));
	}
	
	AWTEvent actionEvent(int modifiers) {
		// The MenuItem is the event source, and its action command and the given modifiers are
		// passed through unchanged.
		return new ActionEvent(fTarget, ActionEvent.ACTION_PERFORMED, fTarget.getActionCommand(), modifiers);
	}
    
	public void handleAction(final int modifiers) {
		VToolkit.postEvent( new Runnable() {  
            public void run() {
                generateEvent(getMenuPeer().getFramePeer(), modifiers);
            }       
        });
	}
    
	public final void enable() {
		setEnabled(true);
	}
	
	public final void disable() {
		setEnabled(false);
	}
}
