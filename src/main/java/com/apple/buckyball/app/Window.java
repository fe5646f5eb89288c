/*
 * Every wrapper is kept in a map by WindowRef, added at construction and removed on dispose or
 * release, so getWindowFromPtr returns the same object for the same ref. A window made here is
 * created, titled, made modal if asked and given a content tracking region in its constructor; the
 * private constructor only wraps an existing ref and leaves fOwned false. Almost every method
 * takes the Carbon lock around a single toolbox call. The definition, part and attribute constants
 * are package-visible for subclasses.
 */
package com.apple.buckyball.app;

import com.apple.buckyball.util.CFStringRef;
import com.apple.buckyball.util.Point;
import com.apple.buckyball.util.Rect;
import com.apple.buckyball.util.TB;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.CFBaseFunctions;
import com.apple.mrj.macos.generated.CarbonEventFunctions;
import com.apple.mrj.macos.generated.CarbonEventsPrivFunctions;
import com.apple.mrj.macos.generated.ControlFunctions;
import com.apple.mrj.macos.generated.IconRefOpaque;
import com.apple.mrj.macos.generated.MacWindowFunctions;
import com.apple.mrj.macos.generated.QuickdrawFunctions;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.generated.RgnHandleOpaque;
import com.apple.mrj.macos.generated.WindowPtrOpaque;
import com.apple.mrj.macos.generated.WindowsPrivFunctions;

import java.util.HashMap;
import java.util.Map;

// A Carbon window. A window made here belongs to Java; one that the host application made is
// wrapped by getWindowFromPtr and is left to the host when Java is done with it.
public class Window extends EventSource
{
	// window definitions (CustomWindow)
	static final int kWindowDefProcPtr= 0;
	/**
	 * Feature bits that a window definition can report.
	 */
	static final int kWindowCanZoom= 1 << 1;
	static final int kWindowCanGetWindowRegion= 1 << 4;
	static final int kWindowCanDrawInCurrentPort= 1 << 9;
	static final int kWindowMsgDraw= 0;
	static final int kWindowMsgHitTest= 1;
	static final int kWindowMsgInitialize= 3;
	static final int kWindowMsgCleanUp= 4;
	static final int kWindowMsgDrawGrowOutline= 5;
	static final int kWindowMsgDrawGrowBox= 6;
	static final int kWindowMsgGetFeatures= 7;
	static final int kWindowMsgGetRegion= 8;
	static final int kWindowMsgDrawInCurrentPort= 11;
	// window parts
	static final int wNoHit= 0;
	static final int wInContent= 1;
	static final int wInGoAway= 4;
	static final int wInZoomIn= 5;
	static final int wInZoomOut= 6;
	// window attributes
	static final int kWindowCloseBoxAttribute= 1 << 0;
	/**
	 * Bits 1 and 2 together, the value 6.
	 */
	static final int kWindowFullZoomAttribute= (1 << 1) | (1 << 2);

	/**
	 * Region codes passed to GetWindowBounds and SetWindowBounds by getBounds and setBounds.
	 */
	private static final short kWindowStructureRgn= 32;
	private static final short kWindowContentRgn= 33;
	private static final int kWindowModalityNone= 0;
	private static final int kWindowModalityAppModal= 2;
	// the mouse tracking region of the content: this framework's signature, id 1
	private static final long kContentTrackingID= (0x6A617661L << 32) | 1;	// 'java'

	// each known window by its WindowRef
	private static final Map sWindows= new HashMap ();

	private WindowPtrOpaque fWindowPtr;
	/**
	 * True only for windows made by the public constructors; it decides whether
	 * clientInitiateDispose disposes the window or only unregisters it.
	 */
	private boolean fOwned;
	/**
	 * Set by setVisible after the native call; changes made elsewhere are not seen here.
	 */
	private boolean fVisible;
	private RootControl fRootControl;
	/**
	 * 0 until the first setupTrackingRectForWindowContent creates the region; later calls reshape
	 * that region.
	 */
	private int fTrackingRef;

	public Window (String title, Window parent, Rect bounds, int windowClass, int attrs)
	{
		this (title, parent, bounds, windowClass, attrs, false);
	}
	// bounds is the content rect in global coordinates
	public Window (String title, Window parent, Rect bounds, int windowClass, int attrs, boolean modal)
	{
		try
		{
			CarbonLock.acquire ();
			// create requires the Carbon lock held, as it is here; a subclass in the package can
			// override it.
			fWindowPtr= create (bounds, windowClass, attrs);
		}
		finally
		{
			CarbonLock.release ();
		}
		fOwned= true;
		// Registered straight after creation, before title, modality and tracking are set up.
		register ();
		if (title != null)
			setTitle (title);
		if (modal)
			setModal (true);
		// Needs the native window, since it reads the content size and the event target.
		setupTrackingRectForWindowContent ();
	}
	private Window (int windowRef)
	{
		fWindowPtr= new WindowPtrOpaque (windowRef);
		// fOwned stays false, so clientInitiateDispose only unregisters this window.
		register ();
	}
	private void register ()
	{
		synchronized (sWindows) {
			// Keyed by the WindowRef as an Integer; a second wrapper for the same ref replaces the
			// first.
			sWindows.put (Integer.valueOf (getWindowPtr ()), this);
		}
	}
	private void unregister ()
	{
		synchronized (sWindows) {
			sWindows.remove (Integer.valueOf (getWindowPtr ()));
		}
	}
	// makes the native window; called with the Carbon lock held
	WindowPtrOpaque create (Rect bounds, int windowClass, int attrs)
	{
		int[] windowRef= new int[1];
		TB.check (MacWindowFunctions.CreateNewWindow (windowClass, attrs, bounds.asRectStruct (), windowRef));
		return new WindowPtrOpaque (windowRef[0]);
	}
	/**
	 * The wrapper of a window, made on first use for a window of the host; null for 0 or for a
	 * ref that is no window.
	 */
	public static Window getWindowFromPtr (int windowRef)
	{
		Window window;
		synchronized (sWindows) {
			window= (Window) sWindows.get (Integer.valueOf (windowRef));
		}
		// A known ref is answered from the map without any toolbox call.
		if (window != null)
			return window;
		boolean valid;
		try
		{
			CarbonLock.acquire ();
			valid= MacWindowFunctions.IsValidWindowPtr (windowRef);
		}
		finally
		{
			CarbonLock.release ();
		}
		// The new wrapper registers itself, so a later lookup of the same ref finds it.
		return valid ? new Window (windowRef) : null;
	}
	public void dispose ()
	{
		// Unregistered first, so the ref leaves the map before the native window is disposed.
		unregister ();
		try
		{
			CarbonLock.acquire ();
			MacWindowFunctions.DisposeWindow (getWindowPtr ());
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	// Java is done with the window: one it made is disposed, one of the host is only let go.
	public void clientInitiateDispose ()
	{
		if (fOwned)
			dispose ();
		else
			unregister ();
	}
	public int getWindowPtr ()
	{
		return fWindowPtr.getPointer ();
	}
	public WindowPtrOpaque getWindowPtrOpaque ()
	{
		return fWindowPtr;
	}
	public int getGrafPtr ()
	{
		try
		{
			CarbonLock.acquire ();
			return MacWindowFunctions.GetWindowPort (getWindowPtr ());
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	// the window server's number for the window
	public int getWindowID ()
	{
		try
		{
			CarbonLock.acquire ();
			return WindowsPrivFunctions.GetNativeWindowFromWindowRef (getWindowPtr ());
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	int getEventTargetRef ()
	{
		try
		{
			CarbonLock.acquire ();
			return CarbonEventFunctions.GetWindowEventTarget (getWindowPtr ());
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	public RootControl getRootControl ()
	{
		try
		{
			CarbonLock.acquire ();
			if (fRootControl == null)
			{
				// a window of the host may have a root control already
				int[] controlRef= new int[1];
				// A nonzero result means the window has no root control yet, so one is created.
				if (ControlFunctions.GetRootControl (getWindowPtr (), controlRef) != 0)
					TB.check (ControlFunctions.CreateRootControl (getWindowPtr (), controlRef));
				// Built once and cached; later calls return the same RootControl.
				fRootControl= new RootControl (this, controlRef[0]);
			}
			return fRootControl;
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	public void setFocus (Control control, int part)
	{
		try
		{
			CarbonLock.acquire ();
			ControlFunctions.SetKeyboardFocus (fWindowPtr, control.getControlRef (), (short) part);
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	// the control with the keyboard focus, or null
	public Control getFocus ()
	{
		int[] controlRef= new int[1];
		try
		{
			CarbonLock.acquire ();
			ControlFunctions.GetKeyboardFocus (fWindowPtr, controlRef);
		}
		finally
		{
			CarbonLock.release ();
		}
		return Control.getControlFromRef (controlRef[0]);
	}
	// asks for the given rect of the content, in window coordinates, to be redrawn
	public void repaint (int left, int top, int right, int bottom)
	{
		try
		{
			CarbonLock.acquire ();
			MacWindowFunctions.InvalWindowRect (fWindowPtr, new Rect (left, top, right, bottom).asRectStruct ());
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	/**
	 * The window region of the code in global coordinates, in region or, when that is null, in a
	 * new region that the caller disposes.
	 */
	public RgnHandleOpaque getRegion (short regionCode, RgnHandleOpaque region)
	{
		try
		{
			CarbonLock.acquire ();
			if (region == null)
				region= new RgnHandleOpaque (QuickdrawFunctions.NewRgn ());
			TB.check (MacWindowFunctions.GetWindowRegion (fWindowPtr, regionCode, region));
		}
		finally
		{
			CarbonLock.release ();
		}
		// The same handle is returned whether the caller passed it in or it was made here.
		return region;
	}
	public void toFront ()
	{
		try
		{
			CarbonLock.acquire ();
			// SelectWindow brings the window to the front and activates it.
			MacWindowFunctions.SelectWindow (getWindowPtr ());
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	// moves the window behind the given one, or behind all when that is null
	public void sendBehind (Window behind)
	{
		try
		{
			CarbonLock.acquire ();
			MacWindowFunctions.SendBehind (getWindowPtr (), behind != null ? behind.getWindowPtr () : 0);
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	// Bounds are global; structure selects the whole window, else its content.
	public Rect getBounds (boolean structure)
	{
		RectStruct bounds= new RectStruct ();
		try
		{
			CarbonLock.acquire ();
			TB.check (MacWindowFunctions.GetWindowBounds (getWindowPtr (), structure ? kWindowStructureRgn : kWindowContentRgn, bounds.getArray ()));
		}
		finally
		{
			CarbonLock.release ();
		}
		return new Rect (bounds);
	}
	public void setBounds (int left, int top, int right, int bottom, boolean structure)
	{
		try
		{
			CarbonLock.acquire ();
			TB.check (MacWindowFunctions.SetWindowBounds (getWindowPtr (), structure ? kWindowStructureRgn : kWindowContentRgn, new Rect (left, top, right, bottom).asRectStruct ().getArray ()));
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	public Point getPosition (boolean structure)
	{
		return getPosition (structure, new Point ());
	}
	// fills and returns position
	public Point getPosition (boolean structure, Point position)
	{
		Rect bounds= getBounds (structure);
		position.x= bounds.left;
		// Only left and top are used; for example, bounds 100,120,400,320 give the position
		// 100,120.
		position.y= bounds.top;
		return position;
	}
	public Point getSize (boolean structure)
	{
		Rect bounds= getBounds (structure);
		// For bounds 100,120,400,320 the size is 300 by 200.
		return new Point (bounds.width (), bounds.height ());
	}
	// keeps the top-left corner
	public void setSize (int width, int height, boolean structure)
	{
		Rect bounds= getBounds (structure);
		// For bounds 100,100,400,300, setSize(200, 50) gives 100,100,300,150.
		setBounds (bounds.left, bounds.top, bounds.left + width, bounds.top + height, structure);
	}
	public int getWindowAttributes ()
	{
		int[] attrs= new int[1];
		try
		{
			CarbonLock.acquire ();
			TB.check (MacWindowFunctions.GetWindowAttributes (getWindowPtr (), attrs));
		}
		finally
		{
			CarbonLock.release ();
		}
		return attrs[0];
	}
	public void changeWindowAttributes (int setAttrs, int clearAttrs)
	{
		try
		{
			CarbonLock.acquire ();
			// The set bits are added and the clear bits removed in one call.
			TB.check (MacWindowFunctions.ChangeWindowAttributes (getWindowPtr (), setAttrs, clearAttrs));
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	public void setTitle (String title)
	{
		CFStringRef cfTitle= new CFStringRef (title);
		try
		{
			CarbonLock.acquire ();
			MacWindowFunctions.SetWindowTitleWithCFString (getWindowPtr (), cfTitle.getRef ());
			// Released here because this method created the string.
			CFBaseFunctions.CFRelease (cfTitle.getRef ());
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	public void setVisible (boolean visible)
	{
		try
		{
			CarbonLock.acquire ();
			// show is overridable, as in SheetWindow, and here always runs under the lock.
			show (visible);
		}
		finally
		{
			CarbonLock.release ();
		}
		// Recorded after the call returns, so isVisible reflects the last request.
		fVisible= visible;
	}
	// shows or hides the native window; called with the Carbon lock held
	void show (boolean visible)
	{
		if (visible)
			MacWindowFunctions.ShowWindow (getWindowPtr ());
		else
			MacWindowFunctions.HideWindow (getWindowPtr ());
	}
	// whether setVisible last showed the window
	public boolean isVisible ()
	{
		return fVisible;
	}
	// true while the window is the active one
	public boolean isActive ()
	{
		try
		{
			CarbonLock.acquire ();
			return MacWindowFunctions.IsWindowHilited (getWindowPtr ());
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	public void setCollapsed (boolean collapsed)
	{
		try
		{
			CarbonLock.acquire ();
			MacWindowFunctions.CollapseWindow (getWindowPtr (), collapsed);
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	// a modal window keeps the user from the application's other windows
	public void setModal (boolean modal)
	{
		try
		{
			CarbonLock.acquire ();
			// true maps to app modality and false to none.
			MacWindowFunctions.SetWindowModality (getWindowPtr (), modal ? kWindowModalityAppModal : kWindowModalityNone, 0);
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	// a null icon takes the proxy icon away
	public void setIcon (IconRefOpaque icon)
	{
		try
		{
			CarbonLock.acquire ();
			if (icon != null)
				MacWindowFunctions.SetWindowProxyIcon (fWindowPtr, icon);
			else
				MacWindowFunctions.RemoveWindowProxy (fWindowPtr);
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	// Mouse entered and exited events come for the content, once it has a tracking region.
	public void enableMouseTracking (boolean enable)
	{
		try
		{
			CarbonLock.acquire ();
			// Only the high 32 bits of the tracking ID, the signature, are passed; >>> 32 drops
			// the low id 1.
			CarbonEventsPrivFunctions.SetWindowMouseTrackingRegionsEnabled (getWindowPtr (), (int) (kContentTrackingID >>> 32), enable);
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	// makes the tracking region cover the content as it is now
	public void setupTrackingRectForWindowContent ()
	{
		// Size and target are fetched before this method takes the lock, each call taking it on
		// its own.
		Point size= getSize (false);
		int target= getEventTargetRef ();
		try
		{
			CarbonLock.acquire ();
			// in window coordinates
			int region= QuickdrawFunctions.NewRgn ();
			// The region starts at 0,0, so a 300 by 200 content gives the rect 0,0,300,200 in
			// window coordinates.
			QuickdrawFunctions.SetRectRgn (region, (short) 0, (short) 0, (short) size.x, (short) size.y);
			// The first call creates the tracking region and keeps its ref; later calls only
			// reshape it.
			if (fTrackingRef == 0)
			{
				int[] trackingRef= new int[1];
				TB.check (CarbonEventsPrivFunctions.CreateMouseTrackingRegion (getWindowPtr (), region, 0, 0, kContentTrackingID, 0, target, trackingRef));
				fTrackingRef= trackingRef[0];
			}
			else
				TB.check (CarbonEventsPrivFunctions.ChangeMouseTrackingRegion (fTrackingRef, region, 0));
			// The temporary region is disposed after either call.
			QuickdrawFunctions.DisposeRgn (region);
		}
		finally
		{
			CarbonLock.release ();
		}
	}
	public String toString ()
	{
		return getClass ().getName () + " WindowPtrOpaque: " + fWindowPtr;
	}
}
