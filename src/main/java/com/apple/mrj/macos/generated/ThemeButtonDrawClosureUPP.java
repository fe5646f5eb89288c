/*
 * Binds a ThemeButtonDrawInterface handler into a closure, wraps it in a UPP and frees both in
 * dispose.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.MethodClosure;

/*
 * A closure UPP for ThemeButtonDrawInterface.
 */
public final class ThemeButtonDrawClosureUPP extends MethodClosure
{
	/**
	 * Runs after the super constructor, so super.getProc() is ready here.
	 */
	private int upp = AppearanceFunctions.NewThemeButtonDrawUPP(super.getProc());

	public ThemeButtonDrawClosureUPP(ThemeButtonDrawInterface handler)
	{
		// The descriptor (ISIISZ)V matches ThemeButtonDraw(int, short, int, int, short, boolean).
		super(handler, "ThemeButtonDraw", "(ISIISZ)V");
	}

	public void dispose()
	{
		// The zero check lets dispose run twice without releasing the UPP twice.
		if (upp != 0)
		{
			AppearanceFunctions.DisposeThemeButtonDrawUPP(upp);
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
