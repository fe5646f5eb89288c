/*
 * Carries a wheel turn as a MouseEvent with the rotation added; it sets no button, no click count
 * and no popup trigger, and stores the rotation unchanged for getWheelRotation.
 */
package com.apple.mrj.internal.awt.events;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A turn of the mouse wheel over a component, id 2499; the scroll containers scroll by it.
 */
public class MouseWheelEvent extends MouseEvent {
	private int fWheelRotation;

	/**
	 * x, y on the component, xAbs, yAbs on the screen. A positive rotation is a turn away from the
	 * user, as Carbon counts the wheel delta.
	 */
	public MouseWheelEvent(Component source, long when, int modifiers, int x, int y, int xAbs, int yAbs, int wheelRotation) {
		super(source, 2499, when, modifiers, x, y, xAbs, yAbs, 0, false, NOBUTTON);
		fWheelRotation = wheelRotation;
	}

	public int getWheelRotation() {
		return fWheelRotation;
	}
}
