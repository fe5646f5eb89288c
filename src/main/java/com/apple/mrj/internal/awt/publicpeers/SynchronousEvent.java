/*
 * Wraps one AWTEvent as a Deferred so it can travel through an event queue, then signals whoever
 * waits on the wrapper. dispatch runs an ActiveEvent itself, or else hands the event to its
 * Component or MenuComponent source, or else logs it.
 */
package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.util.Deferred;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.MenuComponent;

class SynchronousEvent extends Deferred
{
    private final AWTEvent event;
    boolean fFlushed;
   
    SynchronousEvent(AWTEvent theEvent)
    {
		event = theEvent;
		fFlushed = false;
    }
    
    /*
     * dispatches the event
     */
    public void dispatch()
    {
    	try
    	{
	    	// A null event dispatches nothing but is still reported as flushed.
	    	if(event != null)
	    	{
				Object source = event.getSource();
		
				if(event instanceof ActiveEvent)
				{
				    ((ActiveEvent)event).dispatch();
				}
				else if(source instanceof Component)
				{
				    ((Component)source).dispatchEvent(event);
				}
				else if(source instanceof MenuComponent)
				{
				    ((MenuComponent)source).dispatchEvent(event);
				}
				else
				{
					System.err.println("VToolkit.postAndHandleEvent: unable to dispatch event: " + event);
				}
	    	}
    	}
    	finally
    	{
			// Runs even when dispatch throws, so the thread waiting on this object always wakes
			// and finds fFlushed true.
			synchronized(this)
			{
				fFlushed = true;
				this.notify();
			}
    	}
    }
}
