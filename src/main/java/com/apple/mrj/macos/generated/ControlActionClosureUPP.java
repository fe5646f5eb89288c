/*
 * Binds a handler's ControlAction(int, short) to a closure and makes its UPP once.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.MethodClosure;

/*
 * A closure UPP for a ControlAction callback. The wrappers take it only to pass its UPP on.
 */
public final class ControlActionClosureUPP extends MethodClosure
{
	/**
	 * Calls super.getProc, because the override would read upp, which is still 0 here.
	 */
	private int upp = ControlFunctions.NewControlActionUPP(super.getProc());

	public ControlActionClosureUPP(Object handler)
	{
		super(handler, "ControlAction", "(IS)V");
	}

	/**
	 * Returns the UPP, not the closure proc.
	 */
	public int getProc()
	{
		return upp;
	}

}
