/*
 * A CustomWindow whose frame hooks do nothing: no frame or grow outline is drawn, every hit is
 * content, and every requested region is the bounds rect.
 */
package com.apple.buckyball.app;

import com.apple.buckyball.util.Rect;
import com.apple.mrj.macos.generated.QuickdrawFunctions;
import com.apple.mrj.macos.generated.RgnHandleOpaque;

// A window without a frame: every region of it is its content.
public class NakedWindow extends CustomWindow
{
	public NakedWindow (Window parent, Rect bounds, int windowClass, int attrs)
	{
		super (null, parent, bounds, windowClass, attrs);
	}
	protected void _drawFrame ()
	{
	}
	protected int _hitTestFrame (int where, int cursor)
	{
		return wInContent;
	}
	protected void _computeRegion (Rect bounds, int regionCode, RgnHandleOpaque region)
	{
		// The same rect answers for every region code.
		QuickdrawFunctions.RectRgn (region, bounds.asRectStruct ());
	}
	protected void _drawGrowOutline (int left, int top, int right, int bottom)
	{
	}
}
