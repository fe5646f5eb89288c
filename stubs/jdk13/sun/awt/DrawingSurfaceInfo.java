package jdk13.sun.awt;

import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Stand-in for Java 1.3's sun.awt.DrawingSurfaceInfo: native code locks the surface, draws into
 * getSurface() within getBounds() and getClip(), and unlocks it. lock() returns a value that
 * changes whenever the surface moved or resized since the last lock.
 */
public interface DrawingSurfaceInfo {
	int lock();

	void unlock();

	Rectangle getBounds();

	PhysicalDrawingSurface getSurface();

	Shape getClip();
}
