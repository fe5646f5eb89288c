/*
 * Every method returns false, so a subclass handles only the events it overrides, and every other
 * kind reaches WindowEventHandler as unhandled.
 */
package com.apple.buckyball.app;

// A window event listener that handles nothing; subclasses override what they handle.
public class WindowEventAdapter implements WindowEventListener
{
	public boolean handleUpdate (WindowEvent event) { return false; }
	/**
	 * Activation and deactivation both arrive here as separate event kinds, so an override handles
	 * both unless it checks which one it got.
	 */
	public boolean handleActivate (WindowEvent event) { return false; }
	public boolean handleShown (WindowEvent event) { return false; }
	public boolean handleBoundsChanging (WindowEvent event) { return false; }
	public boolean handleBoundsChanged (WindowEvent event) { return false; }
	public boolean handleClickContentRgn (WindowEvent event) { return false; }
	public boolean handleCollapsed (WindowEvent event) { return false; }
	public boolean handleClose (WindowEvent event) { return false; }
	public boolean handleZoom (WindowEvent event) { return false; }
	public boolean handleZoomed (WindowEvent event) { return false; }
	public boolean handleContextualMenuSelect (WindowEvent event) { return false; }
	public boolean handleGetMinimumSize (WindowEvent event) { return false; }
	public boolean handleGetMaximumSize (WindowEvent event) { return false; }
}
