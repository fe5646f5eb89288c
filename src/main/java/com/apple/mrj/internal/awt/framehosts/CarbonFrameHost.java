/*
 * Gives frame hosts AWT key, text input and mouse handling driven by Carbon events. Mouse
 * positions become frame-local by subtracting getFrameGlobalPosition before they reach the peer.
 * One application-wide mouse handler, made by the first constructor, forwards drags and mouse-ups
 * to sDragFrameHost. A subclass sets sDragFrameHost on mouse down, and handleAppMouseUp clears it.
 * Key downs and ups pass through the next handler and text services before key() forwards them.
 * Modifier changes are turned into separate key ups and downs by diffing against the static
 * sCurModifiers.
 */
package com.apple.mrj.internal.awt.framehosts;

import com.apple.buckyball.app.Application;
import com.apple.buckyball.app.MouseEvent;
import com.apple.mrj.internal.awt.events.MacKeyboard;

/**
 * inheriting from here gives you keystroke & standard mouse handling.
 */
public abstract class CarbonFrameHost
extends _CarbonFrameHost
implements
	com.apple.buckyball.app.KeyEventListener,
	com.apple.buckyball.app.MouseEventListener,
	com.apple.buckyball.app.TextInputEventListener
{

	protected static final boolean DEBUG_DRAG = false;
	
	CarbonFrameHost(
		/*@BRE*/ com.apple.mrj.internal.awt.frames.VFramePeer peer)
	{
		super(peer);
		// Taken from the first peer's component and shared by all hosts; handleMouseMovement
		// synchronizes on it through getTreeLock.
		if (sTreeLock == null) {
			sTreeLock = ((com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer)peer)
						.fComponent.getTreeLock();
		}

		// The Class object is loaded lazily and used as the lock, so concurrent constructors
		// create the application handler only once.
		final Object lock = carbonFrameHostClass != null ? carbonFrameHostClass :
					(carbonFrameHostClass = classForName(
						"com.apple.mrj.internal.awt.framehosts.CarbonFrameHost"));
		synchronized(lock) {
			if (sAppMouseEventHandler == null) 
				sAppMouseEventHandler =
					new com.apple.buckyball.app.MouseEventHandler(
						com.apple.buckyball.app.Application.getExistingApplication(), null,
						kMyAppMouseEvents) {
							// app-level drags and mouse-ups go to the frame host tracking the mouse
							public boolean handleMouseDragged(MouseEvent event) {
								return sDragFrameHost != null ?
									sDragFrameHost.handleAppMouseDragged(event) : false;
							}
							public boolean handleMouseUp(MouseEvent event) {
								return sDragFrameHost != null ?
									sDragFrameHost.handleAppMouseUp(event) : false;
							}                              
						};
		}
			
	}
	
	/**
	 * Returns false without forwarding once the drag host's window is gone.
	 */
	final boolean handleAppMouseDragged(MouseEvent event) {
		boolean didit = false;
		if (sDragFrameHost.fWindow != null) 
			didit = handleMouseDragged(event);
	 	return didit;
	}
	
	/**
	 * The drag host is cleared even when the window is gone, so later app-level events are not
	 * sent to a stale host.
	 */
	final boolean handleAppMouseUp(MouseEvent event) {
		boolean didit = false;
		if(sDragFrameHost.fWindow != null) didit = handleMouseUp(event);
		clearMouseHandlingFrameHost();
		return didit;
	}
	
	
	protected void setMouseHandlingFrameHost() {
		sDragFrameHost = this;
	}
	protected void clearMouseHandlingFrameHost() {
		sDragFrameHost = null;
	}
	
	/**
	 * Returns false without a peer and consumes menu commands in a standalone application.
	 * Otherwise it records the modifiers for handleKeyModifiersChanged and sends the char and key
	 * code truncated to bytes.
	 */
	private boolean key(
		com.apple.buckyball.app.KeyEvent event,
		boolean isKeyDown)
	{
		com.apple.mrj.internal.awt.frames.VFramePeer peer = fPeer;
		if (peer == null) return false;

		// menu commands in a standalone application are consumed here
		if (com.apple.buckyball.app.Application.isStandalone() && event.isMenuCommand()) {
			return true;
		}
		
		int text = event.getChar();
		int keyCode = event.getKeyCode();
		int modifiers = event.getModifiers();

	    sCurModifiers = modifiers;
	
		peer.handleKeys(
			event.getText(),
			(byte)text,
			(byte)keyCode,
			modifiers, isKeyDown);
	
		return true;
	}

	/**
	 * Shared by all hosts; holds the modifiers of the last key event or modifier change.
	 */
	private static int sCurModifiers = 0;
	
	/**
	 * Application commands return false at once. The Carbon lock covers the next handler and the
	 * text services call, and the break inside the try still releases it through finally. Tab
	 * skips the next handler and goes straight to text services. The peer sees the key only when
	 * TSMProcessRawKeyEvent returns nonzero, and the method always returns true.
	 */
	public boolean handleKeyDown(
		com.apple.buckyball.app.KeyEvent /*@BRE*/ event)
	{
		if (event.isApplicationCommand()) return false;
		
		// true when neither the next handler nor the text services consumed the key
		boolean gotThroughIPKit = false;
		do {
			try {
				com.apple.mrj.macos.carbon.CarbonLock.acquire();
			
				if (event.getFromText()) break; // text-generated events are not dispatched again
				gotThroughIPKit = true;
				event.setFromUser(true);
		
				// tab is not offered to the next handler
				if (event.getChar() != 9) {
					gotThroughIPKit = !event.callNextHandler();
				}
				if (gotThroughIPKit) {
					gotThroughIPKit =
						0 != com.apple.mrj.macos.generated.TextServicesPrivFunctions.
						TSMProcessRawKeyEvent(event.getRef());
				}
			} finally {
				com.apple.mrj.macos.carbon.CarbonLock.release();
			}		
		} while (false);
		
		if (gotThroughIPKit) {
			key(event, true);
		}
		
		return true;	
	}

	public final boolean handleKeyRepeat(
		com.apple.buckyball.app.KeyEvent /*@BRE*/ event)
	{
		return handleKeyDown(event);
	}

	/**
	 * Unlike key down, there is no application command check and no tab exception.
	 */
	public final boolean handleKeyUp(
		com.apple.buckyball.app.KeyEvent /*@BRE*/ event)
	{
		// true when neither the next handler nor the text services consumed the key
		boolean gotThroughIPKit = false;
		do {
			try {
				com.apple.mrj.macos.carbon.CarbonLock.acquire();
				
				if (event.getFromText()) break; // text-generated events are not dispatched again
				event.setFromUser(true);
		
				gotThroughIPKit = !event.callNextHandler();
				if (gotThroughIPKit) {
					gotThroughIPKit =
						0 != com.apple.mrj.macos.generated.TextServicesPrivFunctions.
						TSMProcessRawKeyEvent(event.getRef());
				}
			} finally {
				com.apple.mrj.macos.carbon.CarbonLock.release();
			}
		} while (false);
		
		if (gotThroughIPKit) {
			key(event, false);
		}
		
		return true;
	}
	
	/**
	 * Released bits are sent as a key up before pressed bits are sent as a key down: going from
	 * 0b0110 to 0b0011 releases 0b0100 and presses 0b0001. The stored modifiers update in finally
	 * even if the peer throws.
	 */
	public boolean handleKeyModifiersChanged(
		com.apple.buckyball.app.KeyEvent /*@BRE*/ anEvent)
	{

		com.apple.mrj.internal.awt.frames.VFramePeer peer = fPeer;
		if (peer == null) return false;
    
		int newModifiers = anEvent.getModifiers();

		try {
			// key up first.
			int modifierMask = sCurModifiers & ~newModifiers;

			if (modifierMask != 0) {
				peer.handleKeys(
					null, (byte)0, (byte)0, modifierMask, false);
			}
	     	// then down.
			modifierMask = newModifiers & ~sCurModifiers;
			if (modifierMask != 0) {
				peer.handleKeys(
					null, (byte)0, (byte)0, modifierMask, true);
			}
		} finally {
			sCurModifiers = newModifiers;
		}
		return false;
	}
	
	public boolean handleMouseUp(
		com.apple.buckyball.app.MouseEvent /*@BRE*/ event)
	{
		com.apple.mrj.internal.awt.frames.SimpleFramePeer peer = fPeer;
		if (peer == null) return false;
		try {
			// The shared Point is filled with the frame position and then overwritten with the
			// local coordinates, so its contents do not carry over between calls.
			java.awt.Point globalPosition = getFrameGlobalPosition(fCachedGlobalPositionHMM);
			globalPosition.x = event.getX() - globalPosition.x;
			globalPosition.y = event.getY() - globalPosition.y;

			// Coordinates are cast to short, and the event time is converted from seconds by
			// secsToMillis.
			peer.handleMouseReleased(
		    	(short) globalPosition.x,
		    	(short) globalPosition.y,
		    	MacKeyboard.mac2awtMouseModifiers(
		    		event.getModifiers(), event.getMouseButton()),
		    	secsToMillis(event.getTime()));
		} catch (Throwable th) {
			System.out.println("AWT caught exception handling mouseDrag:");
			System.out.println("CarbonFrameHost = " + this);
			th.printStackTrace(System.out);
		}
		
		return false;
	}

	public boolean handleMouseDown(
		com.apple.buckyball.app.MouseEvent /*@BRE*/ event)
	{
		// Mouse downs are not handled here.
		return false;
	}
	
    public boolean handleMouseWheelMoved(
    	com.apple.buckyball.app.MouseEvent /*@BRE*/ event)
    {
		com.apple.mrj.internal.awt.frames.SimpleFramePeer peer = fPeer;
		if (peer == null) return false;
            
        try {
	        java.awt.Point globalPosition = getFrameGlobalPosition(fCachedGlobalPositionHMM);
	        peer.handleMouseWheelMoved(
	        	event.getX() - globalPosition.x,
	        	event.getY() - globalPosition.y, 
	        	event.getWheelDelta(),
	        	MacKeyboard.mac2awtModifiers(event.getModifiers()));
	    } catch (Throwable th) {
	            System.out.println("AWT caught exception handling mouseWheelMoved:");
	            System.out.println("CarbonFrameHost = " + this);
	            th.printStackTrace(System.out);
	    }

		return false;
    }

	boolean containsLocalPoint(int x, int y) {
		// Assumes the peer is a SimpleFramePeer and tests against its frame-local bounds.
		return ((com.apple.mrj.internal.awt.frames.SimpleFramePeer)fPeer).fFrameLocalBounds.contains(x,y);
	}

	public boolean handleMouseMovement(
		com.apple.buckyball.app.MouseEvent /*@BRE*/ event, String eventName)
	{
		return handleMouseMovement(event, eventName, false);
	}

	public Object getTreeLock() { return sTreeLock; }
	static Object sTreeLock = null;
	
	/**
	 * Runs under the shared tree lock and forwards a move only when it falls inside the frame's
	 * bounds, unless forceExit is set. That lets an exit at a point outside the frame still reach
	 * the peer.
	 */
	public boolean handleMouseMovement(
		com.apple.buckyball.app.MouseEvent /*@BRE*/ event, String eventName, boolean forceExit)
	{
	  synchronized(getTreeLock()) {
		int x, y;
		com.apple.mrj.internal.awt.frames.VFramePeer peer = fPeer;
		if (peer == null || peer.fComponent == null) return false; // no frame, no screwage

		try {
			java.awt.Point globalPosition = getFrameGlobalPosition(fCachedGlobalPositionHMM);
			x = event.getX() - globalPosition.x;
			y = event.getY() - globalPosition.y;

			if (forceExit || containsLocalPoint(x, y)) {
				peer.handleMouseOver(x, y, MacKeyboard.mac2awtModifiers(event.getModifiers()));
			}
		} catch (Throwable th) {
			System.out.println("AWT caught exception handling mouseOver:");
			System.out.println("CarbonFrameHost = " + this);
			th.printStackTrace(System.out);
		}

		return false;
	  }
	}

	public boolean handleMouseEntered(
		com.apple.buckyball.app.MouseEvent /*@BRE*/ event)
	{
		return handleMouseMovement(event, "handleMouseEntered");
	}
	
	public boolean handleMouseMoved(
		com.apple.buckyball.app.MouseEvent /*@BRE*/ event)
	{
		return handleMouseMovement(event, null);
	}
	
	public boolean handleMouseExited(
		com.apple.buckyball.app.MouseEvent /*@BRE*/ event)
	{
		// Passes forceExit so the peer learns of the exit even though the point is outside the
		// frame.
		return handleMouseMovement(event, "handleMouseExited", true);
	}
	
	
	public boolean handleMouseDragged(
		com.apple.buckyball.app.MouseEvent /*@BRE*/ event)
	{
		com.apple.mrj.internal.awt.frames.SimpleFramePeer peer = fPeer;
		if (peer == null) {
			return false; // no frame, no screwage
		}
		try {
			java.awt.Point globalPosition = getFrameGlobalPosition(fCachedGlobalPositionHMM);

			peer.handleMouseDragged(
		    	(short) (event.getX() - globalPosition.x),
		    	(short) (event.getY() - globalPosition.y),
		    	MacKeyboard.mac2awtMouseModifiers(
		    		event.getModifiers(), event.getMouseButton()),
		    	secsToMillis(event.getTime()));
		} catch (Throwable th) {
			System.out.println("AWT caught exception handling mouseDrag:");
			System.out.println("CarbonFrameHost = " + this);
			th.printStackTrace(System.out);
		}
	
		return false;
	}
	
	public boolean handleUnicodeForKeyEvent(
		com.apple.buckyball.app.TextInputEvent /*@BRE*/ event)
	{
		com.apple.buckyball.app.KeyEvent keyEvent = event.getKeyEvent();
		// In an embedded application, application commands return false; all other text input is
		// sent to the peer as a key down.
		return (Application.isEmbedded() && keyEvent.isApplicationCommand()) ? false :
			key(keyEvent, true);
	}

	
	/**
	 * Tells the peer whether the window was collapsed; always returns false.
	 */
	public boolean handleCollapsed(
		com.apple.buckyball.app.WindowEvent /*@BRE*/ event)
	{
		com.apple.mrj.internal.awt.frames.SimpleFramePeer peer = fPeer;
		if (peer == null) return false; // no frame, no screwage
		// Kind 67 reports collapsed, and any other kind reports expanded.
		peer.handleCollapsed(
			event.getKind() == 67);
		return false;
	}

    public void reshapeComponent(
    	java.awt.Component /*@BRE*/ comp,
    	int x, int y, int w, int h)
	{
		// Default reshape applies the bounds straight to the component; subclasses may override
		// it.
		comp.reshape(x, y, w, h);
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, so callers need no checked exception.
	 */
	final static Class classForName(String s) {
		Class cls;
		try {
			cls = Class.forName(s);
		} catch (ClassNotFoundException cnf) {
			throw new NoClassDefFoundError(cnf.getMessage());
		}
		return cls;
	}

	private static Class carbonFrameHostClass = null;
	protected static final int[] kMyMouseEvents =
	{
		5,
		10,
		8,
		9,
	};
	/**
	 * Event kinds for the single application-wide handler that routes drags and mouse-ups.
	 */
	protected static final int[] kMyAppMouseEvents =
	{
		2,
		6,
	};
	private static com.apple.buckyball.app.MouseEventHandler sAppMouseEventHandler = null;
	/**
	 * Only one host at a time receives app-level drags; it is set on mouse down and cleared on the
	 * app-level mouse-up.
	 */
	static CarbonFrameHost sDragFrameHost = null;
	/**
	 * Key event kinds handed to key handlers created by subclasses.
	 */
	protected static final int[] kMyKeyEvents =
	{
		1,
		2,
		3,
		4
	};

	/**
	 * Each host has its own scratch point, reused by every mouse handler in this class.
	 */
	java.awt.Point fCachedGlobalPositionHMM = new java.awt.Point();
	
}
