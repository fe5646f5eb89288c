/*
 * Installs for kind 2 of the text input class only and hands each event to the listener as a
 * TextInputEvent, whose boolean answer decides whether the event was handled.
 */
package com.apple.buckyball.app;

// Passes the text that the text services made from a key to a listener.
public class TextInputEventHandler extends EventHandler
{
	private static final int[] kTextInputEvents= { 2 };	// kEventTextInputUnicodeForKeyEvent

	private TextInputEventListener fListener;

	public TextInputEventHandler (EventSource source, TextInputEventListener listener)
	{
		fListener= listener;
		install (source, Event.kEventClassTextInput, kTextInputEvents);
	}
	boolean handleEvent (int callRef, int eventRef, int kind)
	{
		return fListener.handleUnicodeForKeyEvent (new TextInputEvent (kind, eventRef));
	}
}
