/*
 * Binds a handler's PMSheetDone(int, int, boolean) to a closure and makes its UPP once.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.MethodClosure;

/*
 * A closure UPP for a PMSheetDone callback. The wrappers take it only to pass its UPP on.
 */
public final class PMSheetDoneClosureUPP extends MethodClosure
{
	/**
	 * Calls super.getProc, because the override would read upp, which is still 0 here.
	 */
	private int upp = PMApplicationFunctions.NewPMSheetDoneUPP(super.getProc());

	public PMSheetDoneClosureUPP(Object handler)
	{
		super(handler, "PMSheetDone", "(IIZ)V");
	}

	/**
	 * Returns the UPP, not the closure proc.
	 */
	public int getProc()
	{
		return upp;
	}

}
