/*
 * Binds a ThemeEraseInterface handler into a closure, wraps it in a UPP and frees both in dispose.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.MethodClosure;

/*
 * A closure UPP for ThemeEraseInterface.
 */
public final class ThemeEraseClosureUPP extends MethodClosure
{
	/**
	 * Runs after the super constructor, so super.getProc() is ready here.
	 */
	private int upp = AppearanceFunctions.NewThemeEraseUPP(super.getProc());

	public ThemeEraseClosureUPP(ThemeEraseInterface handler)
	{
		// The descriptor (IISZ)V matches ThemeErase(int, int, short, boolean) returning void.
		super(handler, "ThemeErase", "(IISZ)V");
	}

	public void dispose()
	{
		// The zero check lets dispose run twice without releasing the UPP twice.
		if (upp != 0)
		{
			AppearanceFunctions.DisposeThemeEraseUPP(upp);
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
