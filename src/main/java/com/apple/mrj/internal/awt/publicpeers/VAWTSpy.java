/*
 * Answers the component queries that peers do not cover, and keeps events flowing during a drag
 * that is tracked on the event thread. pushEventDispatcherIfNecessary and popEventDispatcher are
 * called as a pair around the drag. Both lock the spy, and fDispatcher carries the pushed queue
 * from one call to the other.
 */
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
	/**
	 * Non-null only between a push made on the event thread and the matching pop.
	 */
	private Dispatcher fDispatcher;

	/**
	 * p goes from the coordinates of parent into those of its descendant child.
	 */
	public void getParentPointInChildSpace(Component parent, Component child, Point p) {
		// Subtracts the offset of each ancestor up to, but not including, parent: for a child at
		// (10, 5) in a panel at (20, 30) in parent, (50, 50) becomes (20, 15).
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

	/**
	 * Dispatches its events on a thread of its own until it is popped, as Java 1.3's push gave
	 * a pushed queue its own thread, where JDK 17's hands it the blocked one.
	 */
	static class Dispatcher extends EventQueue implements Runnable {
		private volatile boolean fPopped;

		Dispatcher() {
			new Thread(this, "AWT-EventQueue-Drag").start();
		}

		public void run() {
			while (!fPopped) {
				try {
					dispatchEvent(getNextEvent());
				} catch (Throwable t) {
					// As on the event dispatch thread: reported, and the next event goes on.
					Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
				}
			}
		}

		protected void pop() {
			fPopped = true;
			super.pop();
		}
	}
}
