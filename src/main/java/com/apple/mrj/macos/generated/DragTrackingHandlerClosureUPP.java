/*
 * Pairs a DragTrackingHandlerInterface with a native drag tracking UPP, hands out the UPP as its
 * proc, and frees the UPP before the closure in dispose.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.MethodClosure;

/*
 * A closure UPP for DragTrackingHandlerInterface.
 */
public final class DragTrackingHandlerClosureUPP extends MethodClosure
{
	private int upp = DragFunctions.NewDragTrackingHandlerUPP(super.getProc());

	public DragTrackingHandlerClosureUPP(DragTrackingHandlerInterface handler)
	{
		// The JVM descriptor (SIII)S means a short and three ints in, and a short out.
		super(handler, "DragTrackingHandler", "(SIII)S");
	}

	public void dispose()
	{
		// Zeroing upp after disposal makes a repeat dispose skip the native call.
		if (upp != 0)
		{
			DragFunctions.DisposeDragTrackingHandlerUPP(upp);
			upp = 0;
		}
		super.dispose();
	}

	public int getProc()
	{
		return upp;
	}

}
