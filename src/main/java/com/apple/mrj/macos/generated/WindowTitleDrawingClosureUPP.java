/*
 * Wraps a WindowTitleDrawingInterface as a native title-drawing callback. The closure proc becomes
 * a UPP when the object is built, and getProc hands that UPP to the drawing calls. dispose
 * releases the UPP first and the closure after it.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.MethodClosure;

/*
 * A closure UPP for WindowTitleDrawingInterface.
 */
public final class WindowTitleDrawingClosureUPP extends MethodClosure
{
	/**
	 * Runs after the super constructor, so super.getProc() is ready here.
	 */
	private int upp = AppearanceFunctions.NewWindowTitleDrawingUPP(super.getProc());

	public WindowTitleDrawingClosureUPP(WindowTitleDrawingInterface handler)
	{
		super(handler, "WindowTitleDrawing", "(ISZI)V");
	}

	public void dispose()
	{
		// The zero check lets dispose run twice without releasing the UPP twice.
		if (upp != 0)
		{
			AppearanceFunctions.DisposeWindowTitleDrawingUPP(upp);
			upp = 0;
		}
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
