/*
 * Wraps one window event by its kind and event ref; WindowEventHandler builds one for every event
 * it dispatches.
 */
package com.apple.buckyball.app;

import com.apple.buckyball.util.Token;

// A window event: update, activation, bounds, clicks in the content, collapse, close, zoom and
// size limits.
public class WindowEvent extends Event
{
	WindowEvent (int eventKind, int eventRef)
	{
		super (eventKind, eventRef, true, Token.of (kEventClassWindow));
	}
}
