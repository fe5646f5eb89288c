/*
 * Relies on EventQueue calling dispatch() on any ActiveEvent it dispatches.
 */
package com.apple.mrj.internal.awt.util;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;

/**
 * Work posted to the event queue, done by dispatch() when the event thread reaches it.
 */
public abstract class Deferred extends AWTEvent implements ActiveEvent {
	public Deferred() {
		// AWTEvent needs a source; the work has none of its own.
		super(new Object(), AWTEvent.RESERVED_ID_MAX + 1);
	}

	/**
	 * Subclasses put their work here.
	 */
	public abstract void dispatch();
}
