/*
 * Pairs an EventLoopTimerInterface with a native event loop timer UPP, hands out the UPP as its
 * proc, and frees it in dispose.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.jdirect.MethodClosure;

/*
 * A closure UPP for EventLoopTimerInterface.
 */
public final class EventLoopTimerClosureUPP extends MethodClosure
{
	private int upp = CarbonEventsCoreFunctions.NewEventLoopTimerUPP(super.getProc());

	public EventLoopTimerClosureUPP(EventLoopTimerInterface handler)
	{
		// The descriptor (II)V means two ints in and nothing returned.
		super(handler, "EventLoopTimer", "(II)V");
	}

	public void dispose()
	{
		// Zeroing upp makes a repeat dispose skip the native call.
		if (upp != 0)
		{
			CarbonEventsCoreFunctions.DisposeEventLoopTimerUPP(upp);
			upp = 0;
		}
		super.dispose();
	}

	public int getProc()
	{
		return upp;
	}

}
