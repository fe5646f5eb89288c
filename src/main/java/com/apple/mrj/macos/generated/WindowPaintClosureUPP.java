/*
 * Builds a native WindowPaint callback for a handler object: the field initializer turns the
 * closure proc made by the super constructor into a UPP, and that UPP is what getProc hands out.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.MethodClosure;

/*
 * A closure UPP for a WindowPaint callback. The wrappers take it only to pass its UPP on.
 */
public final class WindowPaintClosureUPP extends MethodClosure
{
	private int upp = MacWindowFunctions.NewWindowPaintUPP(super.getProc());

	public WindowPaintClosureUPP(Object handler)
	{
		super(handler, "WindowPaint", "(IIIIII)I");
	}

	/**
	 * Returns the UPP, not the closure proc.
	 */
	public int getProc()
	{
		return upp;
	}

}
