package jdk13.sun.awt;

/**
 * Stand-in for Java 1.3's sun.awt.UpdateClient: what the ScreenUpdater calls back when an update
 * it was notified of falls due.
 */
public interface UpdateClient {
	void updateClient(Object arg);
}
