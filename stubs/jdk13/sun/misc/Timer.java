package jdk13.sun.misc;

import java.util.TimerTask;

/**
 * Stand-in for Java 1.3's sun.misc.Timer: once cont() is called, ticks its owner every interval
 * milliseconds on a thread of its own, until stop().
 */
public class Timer {
	private final Timeable fOwner;
	private final long fInterval;
	private java.util.Timer fThread;

	public Timer(Timeable owner, long interval) {
		fOwner = owner;
		fInterval = interval;
	}

	public synchronized void cont() {
		if (fThread == null) {
			fThread = new java.util.Timer("Timer", true);
			fThread.schedule(new TimerTask() {
				public void run() {
					fOwner.tick(Timer.this);
				}
			}, fInterval, fInterval);
		}
	}

	public synchronized void stop() {
		if (fThread != null) {
			fThread.cancel();
			fThread = null;
		}
	}
}
