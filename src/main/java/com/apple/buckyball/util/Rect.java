/*
 * A mutable rectangle of four ints that converts to and from the toolbox RectStruct and measures
 * its width and height.
 */
package com.apple.buckyball.util;

import com.apple.mrj.macos.generated.RectStruct;

// A rectangle in QuickDraw coordinates; right and bottom lie outside it.
public class Rect
{
	public int left, top, right, bottom;

	public Rect (int left, int top, int right, int bottom)
	{
		this.left= left;
		this.top= top;
		this.right= right;
		this.bottom= bottom;
	}
	public Rect (RectStruct rect)
	{
		this (rect.getLeft (), rect.getTop (), rect.getRight (), rect.getBottom ());
	}
	public int width ()
	{
		// For Rect(10, 20, 110, 70) the width is 100 and the height 50; the result is negative
		// when right is less than left.
		return right - left;
	}
	public int height ()
	{
		return bottom - top;
	}
	// Coordinates are cut to 16 bits, as QuickDraw keeps them.
	public RectStruct asRectStruct ()
	{
		RectStruct rect= new RectStruct ();
		// A value outside the short range wraps, e.g. 40000 becomes -25536.
		rect.setLeft ((short) left);
		rect.setTop ((short) top);
		rect.setRight ((short) right);
		rect.setBottom ((short) bottom);
		return rect;
	}
	// the width and height of the rect
	public static Point size (RectStruct rect)
	{
		return new Point (rect.getRight () - rect.getLeft (), rect.getBottom () - rect.getTop ());
	}
}
