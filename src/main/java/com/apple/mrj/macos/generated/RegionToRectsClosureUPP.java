/*
 * Binds a handler's RegionToRects(short, int, int, int), which returns int, to a closure and makes
 * its UPP once.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.MethodClosure;

/*
 * A closure UPP for a RegionToRects callback. The wrappers take it only to pass its UPP on.
 */
public final class RegionToRectsClosureUPP extends MethodClosure
{
	/**
	 * Calls super.getProc, because the override would read upp, which is still 0 here.
	 */
	private int upp = QuickdrawFunctions.NewRegionToRectsUPP(super.getProc());

	public RegionToRectsClosureUPP(Object handler)
	{
		super(handler, "RegionToRects", "(SIII)I");
	}

	/**
	 * Returns the UPP, not the closure proc.
	 */
	public int getProc()
	{
		return upp;
	}

}
