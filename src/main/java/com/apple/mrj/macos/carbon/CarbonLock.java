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
	 * What a holder of the lock waits on for another holder's signal; waiting lets go of the
	 * lock, however often it is held, until the wait ends.
	 */
	public static Condition getInstance() {
		return sInstance;
	}
}
