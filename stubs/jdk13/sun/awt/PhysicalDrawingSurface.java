package jdk13.sun.awt;

/**
 * Stand-in for Java 1.3's sun.awt.PhysicalDrawingSurface: the native surface a
 * DrawingSurfaceInfo hands out.
 */
public interface PhysicalDrawingSurface {
}
