/*
 * CustomControl calls this after each region calculation message, once the region is filled.
 */
package com.apple.buckyball.app;

// Told when a custom control has computed its region anew.
public interface ControlRegionObserver
{
	public void controlRegionChanged ();
}
