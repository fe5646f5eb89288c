/*
 * Adds the wheel delta to the mouse events that MouseEventHandler builds, read as a signed 32-bit
 * parameter.
 */
package com.apple.buckyball.app;

import com.apple.buckyball.util.Token;

public class MouseEvent extends Event
{
	private static final int kEventParamMouseWheelDelta= 0x6D77646C;	// 'mwdl'

	MouseEvent (int eventKind, int eventRef)
	{
		super (eventKind, eventRef, true, Token.of (kEventClassMouse));
	}
	public int getWheelDelta ()
	{
		return getParameterInt (kEventParamMouseWheelDelta, typeSInt32);
	}
}
