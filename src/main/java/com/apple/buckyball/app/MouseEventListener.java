/*
 * MouseEventHandler calls these by default, one per mouse kind, from the event callback with the
 * Carbon lock released.
 */
package com.apple.buckyball.app;

// Each method returns true when it handled the event.
public interface MouseEventListener
{
	public boolean handleMouseDown (MouseEvent event);
	public boolean handleMouseUp (MouseEvent event);
	public boolean handleMouseMoved (MouseEvent event);
	public boolean handleMouseDragged (MouseEvent event);
	public boolean handleMouseEntered (MouseEvent event);
	public boolean handleMouseExited (MouseEvent event);
	public boolean handleMouseWheelMoved (MouseEvent event);
}
