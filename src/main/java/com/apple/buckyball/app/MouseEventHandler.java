/*
 * handleEvent builds a MouseEvent and calls the public method for its kind, each of which by
 * default forwards to the listener. Kinds 3, 4 and 7 have no case and answer false.
 */
package com.apple.buckyball.app;

// Passes mouse events to its listener; a subclass may instead override the methods of the kinds
// it handles and give no listener.
public class MouseEventHandler extends EventHandler implements MouseEventListener
{
	/**
	 * May be null only when the subclass overrides the methods of every kind it installs for.
	 */
	private MouseEventListener fListener;

	public MouseEventHandler (EventSource source, MouseEventListener listener, int[] kinds)
	{
		fListener= listener;
		install (source, Event.kEventClassMouse, kinds);
	}
	/**
	 * Kinds not in the switch answer false, which returns eventNotHandledErr to the toolbox.
	 */
	boolean handleEvent (int callRef, int eventRef, int kind)
	{
		MouseEvent event= new MouseEvent (kind, eventRef);
		switch (kind)
		{
			case 1:	return handleMouseDown (event);	// kEventMouseDown
			case 2:	return handleMouseUp (event);	// kEventMouseUp
			case 5:	return handleMouseMoved (event);	// kEventMouseMoved
			case 6:	return handleMouseDragged (event);	// kEventMouseDragged
			case 8:	return handleMouseEntered (event);	// kEventMouseEntered
			case 9:	return handleMouseExited (event);	// kEventMouseExited
			case 10:	return handleMouseWheelMoved (event);	// kEventMouseWheelMoved
			default:	return false;
		}
	}
	/**
	 * The defaults pass straight to the listener; overriding one replaces it for that kind only.
	 */
	public boolean handleMouseDown (MouseEvent event) { return fListener.handleMouseDown (event); }
	public boolean handleMouseUp (MouseEvent event) { return fListener.handleMouseUp (event); }
	public boolean handleMouseMoved (MouseEvent event) { return fListener.handleMouseMoved (event); }
	public boolean handleMouseDragged (MouseEvent event) { return fListener.handleMouseDragged (event); }
	public boolean handleMouseEntered (MouseEvent event) { return fListener.handleMouseEntered (event); }
	public boolean handleMouseExited (MouseEvent event) { return fListener.handleMouseExited (event); }
	public boolean handleMouseWheelMoved (MouseEvent event) { return fListener.handleMouseWheelMoved (event); }
}
