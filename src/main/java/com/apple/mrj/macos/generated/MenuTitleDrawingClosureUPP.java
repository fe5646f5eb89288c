/*
 * Binds a handler's MenuTitleDrawing(int, short, boolean, int) to a closure and makes its UPP
 * once.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.MethodClosure;

/*
 * A closure UPP for a MenuTitleDrawing callback. The wrappers take it only to pass its UPP on.
 */
public final class MenuTitleDrawingClosureUPP extends MethodClosure
{
	/**
	 * Calls super.getProc, because the override would read upp, which is still 0 here.
	 */
	private int upp = AppearanceFunctions.NewMenuTitleDrawingUPP(super.getProc());

	public MenuTitleDrawingClosureUPP(Object handler)
	{
		super(handler, "MenuTitleDrawing", "(ISZI)V");
	}

	/**
	 * Returns the UPP, not the closure proc.
	 */
	public int getProc()
	{
		return upp;
	}

}
