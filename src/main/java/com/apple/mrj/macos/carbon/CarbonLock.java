/*
 * Holds one static ReentrantLock and its Condition for all threads. Pair every acquire with a
 * release on the same thread, usually in finally. Unlocking from a thread that does not hold the
 * lock throws IllegalMonitorStateException.
 */
package com.apple.mrj.macos.carbon;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The one lock over all calls into the toolbox. It is reentrant: a thread that holds it may
 * acquire it again, and must release it as often. Host callbacks run with it held.
 */
public class CarbonLock {
	private static final ReentrantLock sLock = new ReentrantLock();
	private static final Condition sInstance = sLock.newCondition();

	public static void acquire() {
		sLock.lock();
	}

	public static void release() {
		sLock.unlock();
	}

	/**
	 * Lets go of the lock however often this thread holds it, for a wait on a thread that takes
	 * it; answers how often, for acquire(int) to take it again when the wait ends.
	 */
	public static int releaseAll() {
		int held = sLock.getHoldCount();
		// A thread holding the lock three times unlocks it three times and gets 3 back for
		// acquire(3); a thread not holding it gets 0.
		for (int i = 0; i < held; i++)
			sLock.unlock();
		return held;
	}

	public static void acquire(int count) {
		for (int i = 0; i < count; i++)
			sLock.lock();
	}

	/**
	 * What a holder of the lock waits on for another holder's signal; waiting lets go of the
	 * lock, however often it is held, until the wait ends.
	 */
	public static Condition getInstance() {
		return sInstance;
	}
}
