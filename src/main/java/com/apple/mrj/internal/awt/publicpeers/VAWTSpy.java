package com.apple.mrj.internal.awt.publicpeers;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;

/**
 * What the toolkit needs to know of components and the event queue beyond their peers.
 */
public class VAWTSpy {
	private Dispatcher fDispatcher;

	/**
	 * p goes from the coordinates of parent into those of its descendant child.
	 */
	public void getParentPointInChildSpace(Component parent, Component child, Point p) {
		for (Component c = child; c != null && c != parent; c = c.getParent())
			p.translate(-c.getX(), -c.getY());
	}

	/**
	 * The cursor set on c itself, null when it only inherits one.
	 */
	public Cursor gropeCursor(Component c) {
		return c.isCursorSet() ? c.getCursor() : null;
	}

	/**
	 * A drag tracked on the event thread blocks it until the drag ends, so the events of the
	 * drag go to a queue of their own with its own thread meanwhile.
	 */
	public synchronized void pushEventDispatcherIfNecessary() {
		if (EventQueue.isDispatchThread()) {
			fDispatcher = new Dispatcher();
			((Toolkit)VToolkit.sToolkit).getSystemEventQueue().push(fDispatcher);
		}
	}

	public synchronized void popEventDispatcher() {
		if (fDispatcher != null) {
			fDispatcher.pop();
			fDispatcher = null;
		}
	}

	static class Dispatcher extends EventQueue {
		protected void pop() {
			super.pop();
		}
	}
}
