/*
 * TextInputEventHandler calls this with the Carbon lock released.
 */
package com.apple.buckyball.app;

public interface TextInputEventListener
{
	// true when it handled the text of the key event
	public boolean handleUnicodeForKeyEvent (TextInputEvent event);
}
