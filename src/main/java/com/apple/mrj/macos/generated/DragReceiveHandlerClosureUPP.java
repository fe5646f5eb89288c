/*
 * Pairs a DragReceiveHandlerInterface with a native drag receive UPP, hands out that UPP as its
 * proc and frees it in dispose.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.MethodClosure;

/*
 * A closure UPP for DragReceiveHandlerInterface.
 */
public final class DragReceiveHandlerClosureUPP extends MethodClosure
{
	/**
	 * Runs after the MethodClosure constructor, so super.getProc() already holds the closure's
	 * proc; the overridden getProc() would return this field, which is still 0 at this point.
	 */
	private int upp = DragFunctions.NewDragReceiveHandlerUPP(super.getProc());

	public DragReceiveHandlerClosureUPP(DragReceiveHandlerInterface handler)
	{
		super(handler, "DragReceiveHandler", "(III)S");
	}

	public void dispose()
	{
		// Zeroing upp makes a second dispose skip the native call, and getProc then returns 0.
		if (upp != 0)
		{
			DragFunctions.DisposeDragReceiveHandlerUPP(upp);
			upp = 0;
		}
		super.dispose();
	}

	public int getProc()
	{
		return upp;
	}

}
