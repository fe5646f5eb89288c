/*
 * A plain mutable pair of ints, built directly or from a rect's top-left corner; the no-argument
 * constructor leaves both at zero.
 */
package com.apple.buckyball.util;

import com.apple.mrj.macos.generated.RectStruct;

// A point in QuickDraw coordinates; also used for sizes (x is the width, y the height).
public class Point
{
	public int x, y;

	public Point ()
	{
	}
	public Point (int x, int y)
	{
		this.x= x;
		this.y= y;
	}
	// the top-left corner of the rect
	public Point (RectStruct rect)
	{
		x= rect.getLeft ();
		y= rect.getTop ();
	}
}
