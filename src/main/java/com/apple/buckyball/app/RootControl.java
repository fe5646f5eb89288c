/*
 * Window.getRootControl builds one of these per window, from an existing root control or a newly
 * created one.
 */
package com.apple.buckyball.app;

// The root control of a window, in which the window's other controls are embedded.
public class RootControl extends Control
{
	RootControl (Window window, int controlRef)
	{
		super (window);
		initialize (controlRef);
	}
}
