/*
 * Calls install with the window, the window event class and the given kinds, then routes each
 * event to the matching listener method with the kind and ref wrapped in a WindowEvent; the
 * listener's return value becomes the handled result.
 */
package com.apple.buckyball.app;

public class WindowEventHandler extends EventHandler
{
	private WindowEventListener fListener;

	public WindowEventHandler (Window window, WindowEventListener listener, int[] kinds)
	{
		// Set before install, so the listener is in place by the time any event can reach
		// handleEvent.
		fListener= listener;
		install (window, Event.kEventClassWindow, kinds);
	}
	/**
	 * Kinds with no case, even ones passed in kinds, return false without calling the listener.
	 */
	boolean handleEvent (int callRef, int eventRef, int kind)
	{
		WindowEvent event= new WindowEvent (kind, eventRef);
		switch (kind)
		{
			case 1:	return fListener.handleUpdate (event);	// kEventWindowUpdate
			// Falls through, so kinds 5 and 6 both call handleActivate.
			case 5:	// kEventWindowActivated
			case 6:	return fListener.handleActivate (event);	// kEventWindowDeactivated
			case 24:	return fListener.handleShown (event);	// kEventWindowShown
			case 26:	return fListener.handleBoundsChanging (event);	// kEventWindowBoundsChanging
			case 27:	return fListener.handleBoundsChanged (event);	// kEventWindowBoundsChanged
			case 37:	return fListener.handleClickContentRgn (event);	// kEventWindowClickContentRgn
			case 67:	// kEventWindowCollapsed
			case 70:	return fListener.handleCollapsed (event);	// kEventWindowExpanded
			case 72:	return fListener.handleClose (event);	// kEventWindowClose
			case 75:	return fListener.handleZoom (event);	// kEventWindowZoom
			case 76:	return fListener.handleZoomed (event);	// kEventWindowZoomed
			case 78:	return fListener.handleContextualMenuSelect (event);	// kEventWindowContextualMenuSelect
			case 81:	return fListener.handleGetMinimumSize (event);	// kEventWindowGetMinimumSize
			case 82:	return fListener.handleGetMaximumSize (event);	// kEventWindowGetMaximumSize
			default:	return false;
		}
	}
}
