/*
 * Installs itself for command process events on the given source in the constructor, after the
 * listener is set, and turns each event into a CommandEvent whose boolean answer goes back to the
 * toolbox as handled or not.
 */
package com.apple.buckyball.app;

// Passes the commands processed for an event source, such as a chosen menu item, to a listener.
public class CommandEventHandler extends EventHandler
{
	private static final int[] kCommandEvents= { 1 };	// kEventCommandProcess

	private CommandEventListener fListener;

	public CommandEventHandler (EventSource source, CommandEventListener listener)
	{
		fListener= listener;
		install (source, Event.kEventClassCommand, kCommandEvents);
	}
	boolean handleEvent (int callRef, int eventRef, int kind)
	{
		return fListener.handleCommand (new CommandEvent (kind, eventRef, true));
	}
}
