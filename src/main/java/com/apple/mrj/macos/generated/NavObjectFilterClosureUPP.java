/*
 * Binds a NavObjectFilterInterface handler into a closure, wraps it in a UPP and frees both in
 * dispose.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.MethodClosure;

/*
 * A closure UPP for NavObjectFilterInterface.
 */
public final class NavObjectFilterClosureUPP extends MethodClosure
{
	/**
	 * Runs after the super constructor, so super.getProc() is ready here.
	 */
	private int upp = NavigationFunctions.NewNavObjectFilterUPP(super.getProc());

	public NavObjectFilterClosureUPP(NavObjectFilterInterface handler)
	{
		// The descriptor (IIIS)Z matches NavObjectFilter(int, int, int, short) returning boolean.
		super(handler, "NavObjectFilter", "(IIIS)Z");
	}

	public void dispose()
	{
		// The zero check lets dispose run twice without releasing the UPP twice.
		if (upp != 0)
		{
			NavigationFunctions.DisposeNavObjectFilterUPP(upp);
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
