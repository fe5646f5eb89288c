/*
 * Binds a handler's MenuItemDrawing(int, short, boolean, int) to a closure and makes its UPP once.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.MethodClosure;

/*
 * A closure UPP for a MenuItemDrawing callback. The wrappers take it only to pass its UPP on.
 */
public final class MenuItemDrawingClosureUPP extends MethodClosure
{
	/**
	 * Calls super.getProc, because the override would read upp, which is still 0 here.
	 */
	private int upp = AppearanceFunctions.NewMenuItemDrawingUPP(super.getProc());

	public MenuItemDrawingClosureUPP(Object handler)
	{
		super(handler, "MenuItemDrawing", "(ISZI)V");
	}

	/**
	 * Returns the UPP, not the closure proc.
	 */
	public int getProc()
	{
		return upp;
	}

}
