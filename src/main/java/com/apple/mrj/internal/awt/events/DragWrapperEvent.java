/*
 * Builds the inner DragEvent from the same target, id, time, modifiers and position; when the
 * event queue dispatches this ActiveEvent it calls dispatch, which hands the DragEvent to the
 * component's dispatchEvent on the dispatching thread.
 */
package com.apple.mrj.internal.awt.events;

import com.apple.mrj.dnd.DragEvent;
import com.apple.mrj.dnd.IncomingDrag;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Component;

/**
 * Carries a drag event to a lightweight component, which has no peer of its own to hand it on;
 * dispatch delivers it to the component.
 */
public class DragWrapperEvent extends AWTEvent implements ActiveEvent {
	private DragEvent fEvent;

	public DragWrapperEvent(Component target, int id, long when, int modifiers, int x, int y, IncomingDrag drag) {
		super(target, id);
		fEvent = new DragEvent(target, id, when, modifiers, x, y, drag);
	}

	public void dispatch() {
		((Component) getSource()).dispatchEvent(fEvent);
	}
}
