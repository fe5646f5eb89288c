/*
 * CommandEventHandler calls this from the event callback with the Carbon lock released.
 */
package com.apple.buckyball.app;

public interface CommandEventListener
{
	// true when the command was handled
	public boolean handleCommand (CommandEvent event);
}
