package com.apple.buckyball.app;

// Something Carbon events are sent to: the application, a window, a control or a menu.
public abstract class EventSource
{
	// a control hilite at or above this part is inactive
	static final int kControlInactivePart= 255;

	abstract int getEventTargetRef ();
}
