package jdk13.sun.awt;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Java 1.3's sun.awt.ScreenUpdater: one thread that calls each notified client's
 * updateClient once its delay has passed. Notifying a client that is already waiting keeps the
 * earlier of the two times.
 */
public class ScreenUpdater implements Runnable {
	public static final ScreenUpdater updater = new ScreenUpdater();

	private final Map<UpdateClient, Long> fDue = new HashMap<UpdateClient, Long>();

	private ScreenUpdater() {
		Thread thread = new Thread(this, "Screen Updater");
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void notify(UpdateClient client, long delay) {
		long when = System.currentTimeMillis() + delay;
		Long due = fDue.get(client);
		if (due == null || when < due)
			fDue.put(client, when);
		notifyAll();
	}

	public synchronized void removeClient(UpdateClient client) {
		fDue.remove(client);
	}

	public void run() {
		while (true) {
			UpdateClient client = nextDue();
			try {
				client.updateClient(null);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	private synchronized UpdateClient nextDue() {
		while (true) {
			UpdateClient next = null;
			long when = Long.MAX_VALUE;
			for (Map.Entry<UpdateClient, Long> e : fDue.entrySet())
				if (e.getValue() < when) {
					next = e.getKey();
					when = e.getValue();
				}
			long wait = when - System.currentTimeMillis();
			if (next != null && wait <= 0) {
				fDue.remove(next);
				return next;
			}
			try {
				wait(next == null ? 0 : wait);
			} catch (InterruptedException e) {
			}
		}
	}
}
