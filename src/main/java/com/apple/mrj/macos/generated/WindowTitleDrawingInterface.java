/*
 * Declares the one method that a title-drawing closure forwards its native arguments to.
 */
package com.apple.mrj.macos.generated;

/*
 * What a WindowTitleDrawing callback calls.
 */
public interface WindowTitleDrawingInterface
{
	void WindowTitleDrawing(int boundsPtr, short depth, boolean colorDevice, int userData);
}
