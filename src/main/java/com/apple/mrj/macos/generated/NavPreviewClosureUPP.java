/*
 * Binds a handler's NavPreview(int, int), which returns boolean, to a closure and makes its UPP
 * once.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.MethodClosure;

/*
 * A closure UPP for a NavPreview callback. The wrappers take it only to pass its UPP on.
 */
public final class NavPreviewClosureUPP extends MethodClosure
{
	/**
	 * Calls super.getProc, because the override would read upp, which is still 0 here.
	 */
	private int upp = NavigationFunctions.NewNavPreviewUPP(super.getProc());

	public NavPreviewClosureUPP(Object handler)
	{
		super(handler, "NavPreview", "(II)Z");
	}

	/**
	 * Returns the UPP, not the closure proc.
	 */
	public int getProc()
	{
		return upp;
	}

}
