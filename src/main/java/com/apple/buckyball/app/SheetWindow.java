/*
 * The sheet is created at 0,0 with only a size. show, which setVisible calls under the Carbon
 * lock, shows or hides it as a sheet of the parent.
 */
package com.apple.buckyball.app;

import com.apple.buckyball.util.Rect;
import com.apple.mrj.macos.generated.MacWindowFunctions;

// A dialog shown as a sheet attached to its parent window, which places it.
public class SheetWindow extends Window
{
	private static final int kSheetWindowClass= 11;

	private Window fParent;

	public SheetWindow (Window parent, int width, int height)
	{
		super (null, parent, new Rect (0, 0, width, height), kSheetWindowClass, 0);
		fParent= parent;
	}
	void show (boolean visible)
	{
		if (visible)
			MacWindowFunctions.ShowSheetWindow (getWindowPtr (), fParent.getWindowPtr ());
		else
			MacWindowFunctions.HideSheetWindow (getWindowPtr ());
	}
}
