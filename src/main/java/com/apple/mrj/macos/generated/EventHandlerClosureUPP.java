/*
 * Pairs an EventHandlerInterface with a native event handler UPP, hands out the UPP as its proc,
 * and frees it in dispose.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.MethodClosure;

/*
 * A closure UPP for EventHandlerInterface.
 */
public final class EventHandlerClosureUPP extends MethodClosure
{
	/**
	 * Initialized after the superclass constructor, so super.getProc() is the closure's proc, not
	 * this field.
	 */
	private int upp = CarbonEventsCoreFunctions.NewEventHandlerUPP(super.getProc());

	public EventHandlerClosureUPP(EventHandlerInterface handler)
	{
		super(handler, "EventHandler", "(III)I");
	}

	public void dispose()
	{
		if (upp != 0)
		{
			CarbonEventsCoreFunctions.DisposeEventHandlerUPP(upp);
			upp = 0;
		}
		super.dispose();
	}

	public int getProc()
	{
		return upp;
	}

}
