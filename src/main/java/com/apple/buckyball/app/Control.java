/*
 * Base class for Carbon controls that belong to a Window. sControls maps raw ControlRef pointer
 * values to their Java wrappers, so refs returned by hierarchy queries such as GetSuperControl and
 * GetIndexedSubControl can be turned back into objects. A subclass registers by calling initialize
 * with the native ref, and dispose unregisters it and destroys the native control. Geometry and
 * state queries wrap ControlFunctions calls in CarbonLock, while focus and repaint go through the
 * owning Window.
 */
package com.apple.buckyball.app;

import com.apple.buckyball.util.Point;
import com.apple.buckyball.util.Rect;
import com.apple.buckyball.util.TB;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.CarbonEventFunctions;
import com.apple.mrj.macos.generated.ControlFunctions;
import com.apple.mrj.macos.generated.ControlRefOpaque;
import com.apple.mrj.macos.generated.RectStruct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class Control extends EventSource
{
	/**
	 * Shared across threads, so every access locks the map. A wrapper stays reachable through its
	 * Integer key until dispose removes it.
	 */
	private static final Map sControls= new HashMap (20);

	private ControlRefOpaque fControlRef;
	private Window fWindow;
	
	Control (Window window)
	{
		fWindow= window;
		// Each non-root control has the window fetch its root control before construction
		// continues; RootControl skips this step.
		if (!(this instanceof RootControl))
			window.getRootControl ();
	}
	void initialize (int controlRef)
	{
		fControlRef= new ControlRefOpaque (controlRef);
		synchronized (sControls) {
			// The key is the same raw pointer value that Carbon hierarchy calls return, which is
			// what lets getControlFromRef resolve them.
			sControls.put (new Integer (controlRef), this);
		}
	}
	public void dispose ()
	{
		synchronized (sControls) {
			// A second call to dispose finds fControlRef null and does nothing.
			if (fControlRef != null)
			{
				fWindow= null;
			
				sControls.remove (new Integer (fControlRef.getPointer()));
			
				try
				{
					CarbonLock.acquire ();
					ControlFunctions.DisposeControl (fControlRef);
					fControlRef= null;
				}
				finally
				{
					CarbonLock.release ();
				}
			}
		}
	}
	public ControlRefOpaque getControlRef ()
	{
		return fControlRef;
	}
	public static Control getControlFromRef (int controlRef)
	{
		Control c;
		synchronized (sControls) {
			// Returns null for any ref that was never registered or has already been disposed.
			c= (Control) sControls.get (new Integer (controlRef));
		}
		return c;
	}
	public Control getParent ()
	{
		Control control;
		
		try
		{
			CarbonLock.acquire ();

			int[] parentRef= new int[1];
			TB.check (ControlFunctions.GetSuperControl (fControlRef, parentRef));
			
			int pr= parentRef[0];
			// A zero parent ref means there is no super control. A nonzero ref with no registered
			// wrapper also gives null.
			control= pr != 0 ? Control.getControlFromRef (pr) : null;
		}
		finally
		{
			CarbonLock.release ();
		}
		return control;
	}
	public int getChildCount ()
	{
		try
		{
			CarbonLock.acquire ();

			short[] count= new short[1];
			TB.check (ControlFunctions.CountSubControls (fControlRef, count));
			return count[0];
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	public Collection getChildren (Window window)
	{
		try
		{
			CarbonLock.acquire ();

			int[] outRef= new int [1];
			int count= getChildCount ();
			ArrayList children= new ArrayList (count);
			// Carbon subcontrol indices start at 1, so i runs from 1 to count. Subcontrols without
			// a wrapper are skipped, so the result can hold fewer than count items. The window
			// argument is not used.
			for (short i= 1; i <= count; i++)
			{
				TB.check (ControlFunctions.GetIndexedSubControl (fControlRef, i, outRef));
				Control child= Control.getControlFromRef (outRef[0]);
				if (child != null)
					children.add (child);
			}
			return children;
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	public Window getWindow ()
	{
		return fWindow;
	}
	public boolean isVisible ()
	{
		try
		{
			CarbonLock.acquire ();
			return ControlFunctions.IsControlVisible (fControlRef);
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	public boolean isEnabled ()
	{
		try
		{
			CarbonLock.acquire ();
			return ControlFunctions.IsControlEnabled (fControlRef);
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	public boolean isActive ()
	{
		try
		{
			CarbonLock.acquire ();
			// Returns true only when the hilite value is below kControlInactivePart.
			return ControlFunctions.GetControlHilite (fControlRef) < kControlInactivePart;
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	public void setFocus (int part)
	{
		fWindow.setFocus (this, part);
	}
	public void setFocus ()
	{
		// Part 1 is the default focus part.
		setFocus (1);
	}
	public boolean hasFocus ()
	{
		return fWindow.getFocus () == this;
	}
	public Point getLocation ()
	{
		Point position;
		
		try
		{
			CarbonLock.acquire ();

			RectStruct bounds= new RectStruct ();
			ControlFunctions.GetControlBounds (fControlRef, bounds);
			
			position= new Point (bounds);
		}
		finally
		{
			CarbonLock.release ();
		}
		return position;
	}
	public Rect getBounds ()
	{
		Rect bounds;
		
		try
		{
			CarbonLock.acquire ();

			RectStruct boundsRect= new RectStruct ();
			ControlFunctions.GetControlBounds (fControlRef, boundsRect);
			
			bounds= new Rect (boundsRect);
		}
		finally
		{
			CarbonLock.release ();
		}
		return bounds;
	}
	public Point getSize ()
	{
		Point size;
		
		try
		{
			CarbonLock.acquire ();
	
			RectStruct bounds= new RectStruct ();
			ControlFunctions.GetControlBounds (fControlRef, bounds);
	
			// Rect.size derives the width and height from the bounds struct.
			size = Rect.size (bounds);
		}
		finally
		{
			CarbonLock.release ();
		}
		return size;
	}
	public void setSize (int width, int height)
	{
		try
		{
			CarbonLock.acquire ();

			// The short casts keep only the low 16 bits, so a width of 70000 becomes 4464.
			ControlFunctions.SizeControl (fControlRef, (short) width, (short) height);
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	public Point getBestSize ()
	{
		Point size;
		
		try
		{
			CarbonLock.acquire ();

			short[] baseLine= new short[1];	
			RectStruct bounds= new RectStruct ();
			ControlFunctions.GetControlBounds (fControlRef, bounds);
			// GetBestControlRect overwrites bounds with the preferred rectangle; the baseline
			// offset it returns is ignored.
			ControlFunctions.GetBestControlRect (fControlRef, bounds, baseLine);
	
			size = Rect.size (bounds);
		}
		finally
		{
			CarbonLock.release ();
		}
		return size;
	}
	
	public void setBestSize ()
	{
		try
		{
			CarbonLock.acquire ();

			// getBestSize takes CarbonLock again while this method already holds it.
			Point bestSize= getBestSize ();
			ControlFunctions.SizeControl (fControlRef, (short) bestSize.x, (short) bestSize.y);
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	public void repaint ()
	{
		if (isVisible ())
		{
			// request to update the control is actually a request to update the window
			// containing this control.
			Rect bounds= getBounds ();
			// The window is asked to repaint the area covered by this control's bounds rectangle.
			fWindow.repaint (bounds.left, bounds.top, bounds.right, bounds.bottom);
		}
	}

	int getEventTargetRef ()
	{
		return CarbonEventFunctions.GetControlEventTarget (fControlRef);
	}
	public String toString ()
	{
		return getClass ().getName () + " ControlRefOpaque: " + fControlRef;
	}
}
