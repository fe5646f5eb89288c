package jdk13.sun.awt;

/**
 * Stand-in for Java 1.3's sun.awt.DrawingSurface: a peer that lets native code draw into it.
 */
public interface DrawingSurface {
	DrawingSurfaceInfo getDrawingSurfaceInfo();
}
