/*
 * Builds a KeyEvent carrying the call ref for each raw key event of the given kinds and calls the
 * listener method for that kind. A kind without a case answers false, so the event is left
 * unhandled.
 */
package com.apple.buckyball.app;

public class KeyEventHandler extends EventHandler
{
	private KeyEventListener fListener;

	public KeyEventHandler (EventSource source, KeyEventListener listener, int[] kinds)
	{
		fListener= listener;
		install (source, Event.kEventClassKeyboard, kinds);
	}
	boolean handleEvent (int callRef, int eventRef, int kind)
	{
		KeyEvent event= new KeyEvent (kind, eventRef, callRef);
		switch (kind)
		{
			case 1:	return fListener.handleKeyDown (event);	// kEventRawKeyDown
			case 2:	return fListener.handleKeyRepeat (event);	// kEventRawKeyRepeat
			case 3:	return fListener.handleKeyUp (event);	// kEventRawKeyUp
			case 4:	return fListener.handleKeyModifiersChanged (event);	// kEventRawKeyModifiersChanged
			default:	return false;
		}
	}
}
