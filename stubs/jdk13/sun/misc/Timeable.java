package jdk13.sun.misc;

/**
 * Stand-in for Java 1.3's sun.misc.Timeable: the owner a Timer ticks.
 */
public interface Timeable {
	void tick(Timer timer);
}
