/*
 * Batches window flushes. Drawing code queues a frame through addFrameToFlush. A daemon thread
 * waits until some queued frame is not the protected one, sleeps kFlushPeriod milliseconds, then
 * flushes every unprotected frame queued by then. The queue is a linked list of FlushLinks guarded
 * by this object's lock, and flushAll calls always run outside that lock.
 */
package com.apple.mrj.internal.awt.graphics;

import java.util.ArrayList;

/**
 * Sends the frames that were drawn into to the screen on its own thread, kFlushPeriod after the
 * first drawing. The frame being painted is protected until its painting ends, which flushes it.
 */
public final class DrawingFlusher implements Runnable {
	static final long kFlushPeriod = 50;
	static DrawingFlusher sFlusher;

	FlushLink fQueue;
	FlushableFrame fProtectedFrame;

	/**
	 * Starts the flusher thread once; later calls return the same instance.
	 */
	public static synchronized DrawingFlusher Init() {
		if (sFlusher == null) {
			sFlusher = new DrawingFlusher();
			Thread flusher = new Thread(sFlusher, "DrawingFlusher");
			flusher.setDaemon(true);
			flusher.start();
		}
		return sFlusher;
	}

	/**
	 * Flushes every queued frame now, the protected one included.
	 */
	public static void Sync() {
		// Flushes on the caller's thread, and does nothing before Init.
		if (sFlusher != null)
			sFlusher.flushQueued(true);
	}

	/**
	 * A disposed frame has no link and is not queued.
	 */
	public synchronized void addFrameToFlush(FlushableFrame frame) {
		FlushLink link = (frame != null) ? frame.getLink() : null;
		// fQueued keeps a frame in the queue at most once; new links go at the head.
		if (link != null && !link.fQueued) {
			link.fQueued = true;
			link.fNext = fQueue;
			fQueue = link;
			// Wakes the flusher thread if it is waiting for work.
			notify();
		}
	}

	public synchronized void setProtectedFrame(FlushableFrame frame) {
		fProtectedFrame = frame;
		// Wakes the flusher, since a frame that was held back may now be flushable.
		notify();
	}

	/**
	 * Flushes the frame now, takes it out of the queue and ends its protection.
	 */
	public void flushOneFrame(FlushableFrame frame) {
		FlushLink link = (frame != null) ? frame.getLink() : null;
		if (link == null)
			return;
		synchronized (this) {
			if (fProtectedFrame == frame)
				fProtectedFrame = null;
			unlink(link);
		}
		// The frame is flushed outside the lock, so the flusher thread and other queuers are not
		// held up by it.
		frame.flushAll(false);
	}

	private void unlink(FlushLink link) {
		FlushLink previous = null;
		for (FlushLink l = fQueue; l != null; previous = l, l = l.fNext) {
			if (l == link) {
				if (previous == null)
					fQueue = l.fNext;
				else
					previous.fNext = l.fNext;
				break;
			}
		}
		// Cleared even when the link was not found, so the frame can be queued again.
		link.fNext = null;
		link.fQueued = false;
	}

	private boolean hasUnprotectedFrame() {
		for (FlushLink l = fQueue; l != null; l = l.fNext)
			if (l.fFrame != fProtectedFrame)
				return true;
		return false;
	}

	/**
	 * A frame disposed while queued has lost its link by now and is not flushed.
	 */
	void flushQueued(boolean protectedToo) {
		ArrayList frames = new ArrayList();
		synchronized (this) {
			for (FlushLink l = fQueue; l != null; ) {
				FlushLink next = l.fNext;
				if (protectedToo || l.fFrame != fProtectedFrame) {
					unlink(l);
					frames.add(l.fFrame);
				}
				l = next;
			}
		}
		for (int i = 0; i < frames.size(); i++) {
			try {
				// Checked again here because the frame may have been disposed after the lock was
				// left.
				if (((FlushableFrame) frames.get(i)).getLink() != null)
					((FlushableFrame) frames.get(i)).flushAll(false);
			} catch (Exception e) {
				// One frame's failure is printed and does not stop the other frames or the thread.
				e.printStackTrace();
			}
		}
	}

	public void run() {
		try {
			while (true) {
				synchronized (this) {
					// A queue that holds only the protected frame does not wake the flusher.
					while (!hasUnprotectedFrame())
						wait();
				}
				// Frames queued during this sleep are flushed in the same pass.
				Thread.sleep(kFlushPeriod);
				flushQueued(false);
			}
		} catch (InterruptedException e) {
		}
	}
}
