/*
 * Gets the call ref, event and user data as ints; returns an int.
 */
package com.apple.mrj.macos.generated;

/*
 * What an EventHandler callback calls.
 */
public interface EventHandlerInterface
{
	int EventHandler(int inHandlerCallRef, int inEvent, int inUserData);
}
