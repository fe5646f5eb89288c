/*
 * KeyEventHandler calls these, one per raw key kind, with the Carbon lock released.
 */
package com.apple.buckyball.app;

// Each method returns true when it handled the event.
public interface KeyEventListener
{
	public boolean handleKeyDown (KeyEvent event);
	public boolean handleKeyRepeat (KeyEvent event);
	public boolean handleKeyUp (KeyEvent event);
	public boolean handleKeyModifiersChanged (KeyEvent event);
}
