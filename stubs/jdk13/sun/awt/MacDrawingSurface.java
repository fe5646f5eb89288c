package jdk13.sun.awt;

/**
 * Stand-in for the Mac Java 1.3 sun.awt.MacDrawingSurface: a physical drawing surface that is a
 * QuickDraw port.
 */
public interface MacDrawingSurface extends PhysicalDrawingSurface {
	int getPort();
}
