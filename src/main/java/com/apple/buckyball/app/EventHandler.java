/*
 * install builds the type list, wraps this object in a closure and registers it with the source's
 * event target. From then on, the toolbox calls EventHandler, which passes the kind to the
 * subclass's handleEvent with the Carbon lock released. dispose removes the registration and frees
 * the closure, only once.
 */
package com.apple.buckyball.app;

import com.apple.buckyball.util.TB;
import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.CarbonEventsCoreFunctions;
import com.apple.mrj.macos.generated.EventHandlerClosureUPP;
import com.apple.mrj.macos.generated.EventHandlerInterface;

// Receives the Carbon events of one class and some kinds that are sent to an event source, from
// install until dispose.
public abstract class EventHandler implements EventHandlerInterface
{
	/**
	 * Returned for an unhandled event, so the toolbox passes the event on to the next handler.
	 */
	private static final int eventNotHandledErr= -9874;

	/**
	 * Keeps the closure reachable for as long as the toolbox holds its proc pointer.
	 */
	private EventHandlerClosureUPP fProc;
	private int fHandlerRef;

	// A subclass sets its listener first, so no event arrives before it can be passed on.
	void install (EventSource source, int eventClass, int[] kinds)
	{
		// an EventTypeSpec, class then kind, for each kind
		ByteArrayStruct types= new ByteArrayStruct (kinds.length * 8);
		// Two kinds make 16 bytes: the class at offsets 0 and 8, the first kind at 4 and the
		// second kind at 12.
		for (int i= 0; i < kinds.length; i++)
		{
			types.setIntAt (i * 8, eventClass);
			types.setIntAt (i * 8 + 4, kinds[i]);
		}
		int target= source.getEventTargetRef ();
		fProc= new EventHandlerClosureUPP (this);
		int[] handlerRef= new int[1];
		try
		{
			CarbonLock.acquire ();
			TB.check (CarbonEventsCoreFunctions.InstallEventHandler (target, fProc.getProc (), kinds.length, types.getArray (), 0, handlerRef));
		}
		finally
		{
			CarbonLock.release ();
		}
		fHandlerRef= handlerRef[0];
	}
	public void dispose ()
	{
		try
		{
			CarbonLock.acquire ();
			// fProc becomes null only here, so a second dispose does nothing.
			if (fProc != null)
			{
				CarbonEventsCoreFunctions.RemoveEventHandler (fHandlerRef);
				fProc.dispose ();
				fProc= null;
			}
		}
		finally
		{
			CarbonLock.release ();
		}
	}

	// Passes the event on; true when it was handled.
	abstract boolean handleEvent (int callRef, int eventRef, int kind);

	/**
		Carbon event handler callback; passes the event on without holding the Carbon lock.
	*/
	public int EventHandler (int callRef, int eventRef, int userData)
	{
		// The event loop calls this with the Carbon lock held; as in Timer.EventLoopTimer, it is
		// released while the event is passed on and reacquired in finally.
		int kind= CarbonEventsCoreFunctions.GetEventKind (eventRef);
		boolean handled= false;
		try
		{
			// The kind was read while the lock was still held; from here until finally, the
			// subclass runs unlocked.
			CarbonLock.release ();
			handled= handleEvent (callRef, eventRef, kind);
		}
		catch (Throwable e)
		{
			// printed rather than rethrown, so no exception reaches the Carbon event loop
			System.err.println ("A Buckyball event handler threw an exception:");
			e.printStackTrace ();
		}
		finally
		{
			CarbonLock.acquire ();
		}
		// A handler that threw counts as unhandled, since handled stays false.
		return handled ? 0 : eventNotHandledErr;
	}
}
