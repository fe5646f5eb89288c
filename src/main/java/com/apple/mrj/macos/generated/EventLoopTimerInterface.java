/*
 * Gets the timer and its user data as ints; returns nothing.
 */
package com.apple.mrj.macos.generated;

/*
 * What an EventLoopTimer callback calls.
 */
public interface EventLoopTimerInterface
{
	void EventLoopTimer(int inTimer, int inUserData);
}
