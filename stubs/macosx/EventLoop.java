/*
 * Queued tasks run ahead of due timers, one at a time on the daemon thread. A timer's proc runs
 * only if the timer is still due when its turn comes.
 */
package macosx;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import com.apple.mrj.macos.carbon.CarbonLock;

/**
 * The Mac OS X stand-in's main event loop: one thread, the Carbon main thread, that fires the
 * event-loop timers and runs what the host delivers (Carbon events, Apple events), holding
 * CarbonLock once around each.
 */
public class EventLoop {
	private static final long kNever = Long.MAX_VALUE;

	private static final Map<Integer, LoopTimer> sTimers = new HashMap<Integer, LoopTimer>();
	private static final LinkedList<Runnable> sTasks = new LinkedList<Runnable>();
	private static final Thread sThread = new Thread(EventLoop::loop, "Carbon main thread");

	static {
		sThread.setDaemon(true);
		sThread.start();
	}

	/**
	 * An installed timer: its proc, its data, when it fires next and how often after that (in
	 * nanoseconds; an interval of 0 fires once per scheduling).
	 */
	private static class LoopTimer {
		int proc, data;
		long next, interval;
	}

	/**
	 * Runs r on the event-loop thread with CarbonLock held, and returns when it has run; its
	 * exception comes back out.
	 */
	public static void invokeAndWait(Runnable r) {
		if (Thread.currentThread() == sThread) {
			r.run();
			return;
		}
		FutureTask<Object> task = new FutureTask<Object>(r, null);
		synchronized (EventLoop.class) {
			sTasks.add(task);
			EventLoop.class.notifyAll();
		}
		result(task);
	}

	/**
	 * Waits for the task; its exception comes back out.
	 */
	static void result(FutureTask<Object> task) {
		try {
			task.get();
		} catch (ExecutionException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs r on the event-loop thread with CarbonLock held, once the tasks before it have run;
	 * returns at once.
	 */
	static void invokeLater(Runnable r) {
		synchronized (EventLoop.class) {
			sTasks.add(r);
			EventLoop.class.notifyAll();
		}
	}

	private static void loop() {
		while (true) {
			Runnable next = null;
			synchronized (EventLoop.class) {
				while (next == null) {
					next = sTasks.poll();
					long now = System.nanoTime(), wake = kNever;
					int due = 0;
					for (Map.Entry<Integer, LoopTimer> e : sTimers.entrySet()) {
						if (e.getValue().next <= now && (due == 0 || e.getValue().next < sTimers.get(due).next))
							due = e.getKey();
						wake = Math.min(wake, e.getValue().next);
					}
					// Of the timers due, the one due first fires first.
					if (next == null && due != 0)
						next = fire(due);
					if (next == null)
						waitUntil(wake, now);
				}
			}
			CarbonLock.acquire();
			try {
				next.run();
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				CarbonLock.release();
			}
		}
	}

	private static void waitUntil(long wake, long now) {
		try {
			if (wake == kNever)
				EventLoop.class.wait();
			else
				EventLoop.class.wait(Math.max(1, (wake - now) / 1000000));
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Fires a due timer once CarbonLock is held, unless it was removed or rescheduled meanwhile;
	 * a repeating timer is due again an interval later, a one-shot timer no more.
	 */
	private static Runnable fire(int ref) {
		return () -> {
			LoopTimer t;
			synchronized (EventLoop.class) {
				t = sTimers.get(ref);
				if (t == null || t.next > System.nanoTime())
					return;
				t.next = t.interval > 0 ? System.nanoTime() + t.interval : kNever;
			}
			Procs.call(t.proc, ref, t.data);
		};
	}

	private static long nanos(double seconds) {
		return (long) (seconds * 1e9);
	}

	// CarbonEventsCoreFunctions

	public static synchronized int InstallEventLoopTimer(int loop, double delay, double interval, int proc, int data, int[] outTimer) {
		// The loop argument is ignored, and every timer fires on this one thread, whereas Carbon
		// installs the timer on the given loop.
		LoopTimer t = new LoopTimer();
		t.proc = proc;
		t.data = data;
		t.next = System.nanoTime() + nanos(delay);
		t.interval = nanos(interval);
		int ref = MacOSX.newRef();
		sTimers.put(ref, t);
		outTimer[0] = ref;
		EventLoop.class.notifyAll();
		return 0;
	}

	public static synchronized int SetEventLoopTimerNextFireTime(int timer, double delay) {
		LoopTimer t = sTimers.get(timer);
		if (t == null)
			return -50;
		// A negative delay such as kEventDurationForever fires the timer at once here, whereas
		// Carbon then never fires it until it is rescheduled.
		t.next = System.nanoTime() + nanos(delay);
		EventLoop.class.notifyAll();
		return 0;
	}

	public static synchronized int RemoveEventLoopTimer(int timer) {
		return sTimers.remove(timer) != null ? 0 : -50;
	}
}
