/*
 * Checks Timer on its event loop: a one-shot runs its runnable exactly once, and a repeating timer
 * started with no delay keeps firing until stopped. It also checks that startOneShotAndBlock
 * returns only after its runnable has run on another thread, even when the runnable throws. JUnit
 * makes a fresh instance for each test, so fRuns starts at zero every time.
 */
package com.apple.buckyball.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/**
 * Timers run their targets on the stand-in's event loop: once, repeatedly until stopped, and
 * once while the caller waits.
 */
class TimerTest {
	private final AtomicInteger fRuns = new AtomicInteger();

	@Test
	void oneShotRunsItsRunnableOnce() throws Exception {
		CountDownLatch ran = new CountDownLatch(1);

		Timer.startOneShot(() -> {
			fRuns.incrementAndGet();
			ran.countDown();
		});

		assertTrue(ran.await(5, TimeUnit.SECONDS));
		// Waits past the first run so that a second, unwanted run would show up in the count.
		Thread.sleep(100);
		assertEquals(1, fRuns.get());
	}

	@Test
	void repeatingTimerRunsUntilStopped() throws Exception {
		CountDownLatch ranThrice = new CountDownLatch(3);
		Timer timer = new Timer(0.01, () -> {
			fRuns.incrementAndGet();
			ranThrice.countDown();
		});

		timer.start(0);
		assertTrue(ranThrice.await(5, TimeUnit.SECONDS));
		timer.stop();
		// Lets a run already under way finish before the count is taken; the count must then stay
		// the same for another 100 ms.
		Thread.sleep(50);
		int runs = fRuns.get();
		Thread.sleep(100);

		assertEquals(runs, fRuns.get());
		timer.dispose();
	}

	@Test
	void startOneShotAndBlockReturnsAfterItsRunnableRanOnTheEventLoop() {
		AtomicReference<Thread> ranOn = new AtomicReference<Thread>();

		Timer.startOneShotAndBlock(() -> {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
			ranOn.set(Thread.currentThread());
		});

		// A set thread proves the runnable ran before the call returned, and a thread other than
		// the caller's proves it ran on the event loop, not inline.
		assertNotEquals(null, ranOn.get());
		assertNotEquals(Thread.currentThread(), ranOn.get());
	}

	@Test
	void startOneShotAndBlockReturnsWhenItsRunnableThrows() {
		// The preemptive timeout makes the test fail, instead of hang, if a throwing runnable
		// leaves the caller blocked.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> Timer.startOneShotAndBlock(() -> {
			throw new IllegalStateException("thrown on the event loop");
		}));
	}
}
