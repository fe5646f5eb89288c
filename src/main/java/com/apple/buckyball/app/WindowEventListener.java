/*
 * The callbacks WindowEventHandler makes, one per window event kind or pair of kinds;
 * WindowEventAdapter gives a do-nothing default for each.
 */
package com.apple.buckyball.app;

// Each method returns true when it handled the event.
public interface WindowEventListener
{
	public boolean handleUpdate (WindowEvent event);
	// activated and deactivated
	public boolean handleActivate (WindowEvent event);
	public boolean handleShown (WindowEvent event);
	public boolean handleBoundsChanging (WindowEvent event);
	public boolean handleBoundsChanged (WindowEvent event);
	public boolean handleClickContentRgn (WindowEvent event);
	// collapsed and expanded
	public boolean handleCollapsed (WindowEvent event);
	public boolean handleClose (WindowEvent event);
	public boolean handleZoom (WindowEvent event);
	public boolean handleZoomed (WindowEvent event);
	public boolean handleContextualMenuSelect (WindowEvent event);
	/**
	 * Called only for its own event kind; returning true makes handleEvent report the event as
	 * handled.
	 */
	public boolean handleGetMinimumSize (WindowEvent event);
	public boolean handleGetMaximumSize (WindowEvent event);
}
