/*
 * Binds a NavEventInterface handler into a closure, wraps it in a UPP and frees both in dispose.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.MethodClosure;

/*
 * A closure UPP for NavEventInterface.
 */
public final class NavEventClosureUPP extends MethodClosure
{
	/**
	 * Runs after the super constructor, so super.getProc() is ready here.
	 */
	private int upp = NavigationFunctions.NewNavEventUPP(super.getProc());

	public NavEventClosureUPP(NavEventInterface handler)
	{
		// The descriptor (III)V matches NavEvent(int, int, int) returning void.
		super(handler, "NavEvent", "(III)V");
	}

	public void dispose()
	{
		// The zero check lets dispose run twice without releasing the UPP twice.
		if (upp != 0)
		{
			NavigationFunctions.DisposeNavEventUPP(upp);
			upp = 0;
		}
		// Runs after the UPP made from its proc has been freed.
		super.dispose();
	}

	/**
	 * Returns the UPP, not the closure proc, and returns 0 after dispose.
	 */
	public int getProc()
	{
		return upp;
	}

}
