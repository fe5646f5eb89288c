package com.apple.mrj.internal.awt.frames;

import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.basepeers.SimpleComponentPeer;
import com.apple.mrj.internal.awt.basepeers.SimpleContainerPeer;
import com.apple.mrj.internal.awt.basepeers.VComponentPeer;
import com.apple.mrj.internal.awt.cursors.CursorManager;
import com.apple.mrj.internal.awt.events.JMDragEvent;
import com.apple.mrj.internal.awt.events.MacKeyboard;
import com.apple.mrj.internal.awt.framehosts.CarbonControlFrameHost;
import com.apple.mrj.internal.awt.framehosts.CarbonFrameHost;
import com.apple.mrj.internal.awt.framehosts.FrameHost;
import com.apple.mrj.internal.awt.graphics.FlushableFrame;
import com.apple.mrj.internal.awt.graphics.MacCompPeerGraphicsConfig;
import com.apple.mrj.internal.awt.graphics.RGBColorValue;
import com.apple.mrj.internal.awt.publicpeers.VMenuBarPeer;
import com.apple.mrj.internal.awt.publicpeers.VToolkit;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.CarbonEventFunctions;
import com.apple.mrj.macos.generated.EventFunctions;
import com.apple.mrj.macos.generated.MacWindowFunctions;
import com.apple.mrj.macos.generated.MenuFunctions;
import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.generated.WindowPtrOpaque;

import java.awt.AWTError;
import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.peer.ContainerPeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.WindowPeer;
import java.security.AccessController;
import java.security.PrivilegedAction;

import sun.awt.AWTAccessor;

/**
  * VFramePeer is the FramePeer for all top level windows ( Frames, 
  * Dialogs, and Windows) in the system. Most of the work is done in
  * SimpleFramePeer; this class adds the Carbon specific parts.
  */
public final class VFramePeer extends SimpleFramePeer
									implements WindowPeer, FramePeer, DialogPeer, FlushableFrame {

	/**
	 * This is a string literal, so it is interned: any other code that synchronizes on the same
	 * literal text shares this monitor.
	 */
	public static final Object kMouseTrackingLock = "Mouse tracking lock";
	/**
	  * Keeps track of which peer the mouse is over, to support mouse moved/exited 
	  * events.
	  */
	public static VComponentPeer sMouseFocus = null;
	static Point sCurMouse = new Point();
	static Point sNewMouse = new Point();
	static int sCurModifiers;
	
	static final boolean fUseDebugKeys;
	static {
		// Debugging key handling: enabled when the system property
		// "com.apple.usedebugkeys" is "true".
		String s = (String)AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					return System.getProperty("com.apple.usedebugkeys");
				}
			});
		// Any casing of "true" enables the debug keys. An unset property leaves them off.
		fUseDebugKeys = s != null && s.equalsIgnoreCase("true");
	}

	static {
		// Look up colors; fall back to fixed colors when the theme gives none.
		RGBColorValue value = VToolkit.getThemeBrushColor( (short )7 );
		if (value != null) {
			kDefaultWindowBackground = value.asColor();
		} else {
			kDefaultWindowBackground = new Color(0x00FFFFFF);
		}

		value = VToolkit.getThemeBrushColor( (short )15 );
		if (value != null) {
			kDefaultFrameBackground = value.asColor();
		} else {
			kDefaultFrameBackground = new Color(0x00FFFFFF);
		}

		value = VToolkit.getThemeBrushColor( (short )5 );
		if (value != null) {
			kDefaultDialogBackground = value.asColor();
		} else {
			kDefaultDialogBackground = new Color(0x00DFDFDF);
		}

		value = VToolkit.getThemeBrushColor( (short )1 );
		if (value != null) {
			kDefaultModalDialogBackground = value.asColor();
		} else {
			kDefaultModalDialogBackground = new Color(0x00DFDFDF);
		}
	}

	public VFramePeer(Window target) {
		super(target);
	}
	
	public boolean isFrameEmbedded() {
		return fHost instanceof CarbonControlFrameHost;
	}
	
	/**
	 * Modal windows add themselves to sModalWindows and sModalCount under sModalLock in the same
	 * block as showHide, so the counter and the list always change together.
	 */
	void actuallyShowWindowMaintainModalCount(boolean show) {

		synchronized(this) {
			// If we are modal, keep track of that.
			if (fModal) {
				// Declare ourselves modal.
				if (show) {
					synchronized (sModalLock) {
						sModalCount++;
						sModalWindows.addElement(this);
						fHost.showHide(show);
					}

					// This might throw exception, so needs to be after the addElement.
					// ...but it has to get called anyway!
					try{
						// The app-modal state is entered outside sModalLock but still under this
						// peer's monitor. If it throws, the window is already counted and listed.
						CarbonLock.acquire();
						CarbonEventFunctions.BeginAppModalStateForWindow(getMacWindow());
					} finally {
						CarbonLock.release();
					}
				} else {
					// Undeclare when we go away.
					synchronized (sModalLock) {
						fHost.showHide(show);
						// remove it from stack even if we got exception in method call, if we were
						// visible. This will keep the stack state correct.
						if (fShown) {
							sModalCount--;
							sModalWindows.removeElement(this);
						}
					}

					// This might throw exception, so needs to be after the removeElement.
					// ...but it has to get called anyway!
					try {
						CarbonLock.acquire();
						CarbonEventFunctions.EndAppModalStateForWindow(getMacWindow());
					} finally {
						CarbonLock.release();
					}
				}
			} else {
				fHost.showHide(show);
			}
		}
	}
	
	int fWindowID = -1;
	
	public int getWindowID() {
		// -1 means "not fetched yet". If the host itself returns -1, the host is asked again on
		// every call.
		if (fWindowID == -1) {
			fWindowID = fHost.getWindowID();
		}
		return fWindowID;
	}
	
	public void globalToLocal( PointStruct point ) {
		Point topLeft = new Point();
		getLocationOnScreen( topLeft );
		// The result is cut to 16 bits. For example, h=300 with the frame at x=100 gives 200.
		point.setH((short )(point.getH() - topLeft.x) );
		point.setV((short )(point.getV() - topLeft.y) );
	}
	
	FrameHost getHostForFramePeer(SimpleFramePeer peer) {
		return CarbonFrameHost.create(this);
	}
	
	/**
	  * Re-applies the last embedded move and clip, if there was one.
	  */
	public void embeddedClipInPlace() {
		if (fLastPort != -1 ) {
			embeddedFrameMoveAndClip(fLastPort, fLastPosX, fLastPosY, fLastClipX, fLastClipY, fLastWidth, fLastHeight);
		}
	}
	
	/**
	 * fLastPort == -1 means embeddedFrameMoveAndClip has never run, so embeddedClipInPlace does
	 * nothing.
	 */
	int fLastPort = -1; int fLastPosX; int fLastPosY; int fLastClipX; int fLastClipY; int fLastWidth; int fLastHeight;
	public void embeddedFrameMoveAndClip( int port, int posx, int posy, int cliplocalx, int cliplocaly, int width, int height ) {
		// The clip coordinates come in relative to the port origin; make them
		// relative to the frame position.
		int clipx = cliplocalx - posx;
		int clipy = cliplocaly - posy;
		
		embeddedFrameShowFrameOnlySetLocation( posx, posy );
		
		// We can modify our window ... go!
		handleSetVisibility( port, false, true );
		
		setHostClip( clipx, clipy, width, height );
		
		((CarbonControlFrameHost )fHost).beginLifeAsVisibleHost();
		
		setPenNeedsUpdate();
		
		// The raw port-relative clip values are stored, not clipx/clipy. Replaying them through
		// this method recomputes the same relative clip.
		fLastPort = port; fLastPosX = posx; fLastPosY = posy;
		fLastClipX = cliplocalx; fLastClipY = cliplocaly;
		fLastWidth = width; fLastHeight = height;
		
	}
	
	/**
	  * Paints the embedded frame right away.
	  */
	public void embeddingPaintImmediately() {
		paintImmediately();
	}

	public FrameHost getHost() {
		return fHost;
	}

	/**
 	 * Set the menu bar for this frame. 
     */
    public void setMenuBar(MenuBar mb) {
		// newMBP holds the previously installed menu bar, so it can be removed after fMenuBar is
		// replaced.
		VMenuBarPeer newMBP = fMenuBar;
        fMenuBar = (VMenuBarPeer)((mb != null) ? AWTAccessor.getMenuComponentAccessor().getPeer(mb) : null);
		synchronized (fComponent.getTreeLock()) {
			// If we aren't the focused window, we shouldn't 
			// install menus, because we'll get them another
			// time. Only the focused window can install menus,
			// period.
			if (isFocusedWindow()) {
				// The comparison is by reference. Setting the same MenuBar again leaves the
				// installed menus untouched.
				if (fMenuBar != newMBP) {
					removeMenus(newMBP);
					installMenus(fMenuBar);
				}
			}
		}
    }
    
	/**
	  * dock or iconify windows.
	 */
	public void setState(int state) {
		// Without a Mac window the request is dropped, not deferred. Every state other than
		// ICONIFIED uncollapses the window.
		if (getMacWindow( ) != null) {
			boolean collapse = (state == Frame.ICONIFIED);
			
			fHost.setCollapsed( collapse );
		}
	}

	/**
	  * Handle debugging keys. Only called if fUseDebugKeys is true.
	  */
    boolean handleDebuggingKeys( String key, byte charCode, byte vkCode, int modifiers, boolean consumeEvent ) {
		// Debug keys run only for key events that consume. The method always returns false, so the
		// key still goes through normal dispatch afterwards.
		if (consumeEvent) {
			switch (vkCode) {
			case 98:
			case 100:
			case 103:
			case 105:
			case 107:
			case 111:
				DebugKeyHandler h = new DebugKeyHandler(this, this, key, charCode, vkCode, modifiers, consumeEvent, fComponent);
				// Do action in a separate thread.
				h.start();
				break;
			}
		}
		return false;
    }

	/**
	  * Helper class, because we need to do this as a separate thread.
	 */
	static class DebugKeyHandler extends Thread {
	    VFramePeer peer;
		String unicode;
		byte charCode; 
		byte vkCode;
		int modifiers;
		boolean down;
		Component fComponent;
		private final VFramePeer outer;

		public DebugKeyHandler( VFramePeer thePeer, VFramePeer p, String u, byte c, byte v, int m, boolean d, Component c1 ) {
			outer = thePeer;
			peer = p; unicode = u; charCode = c; vkCode = v; modifiers = m; down = d;
			fComponent = c1;
		}

		// Modifier bits: 0x100 command, 0x800 option, 0x1000 control.
		public void run() {
			switch (vkCode) {
			case 105:
			case 103: {
				// If option and control are both down, option wins in the messages, but the
				// control branch below still runs first.
				boolean optionHit = (modifiers & 0x800) != 0;
				boolean controlHit = (modifiers & 0x1000) != 0;
				if (optionHit) {
					System.out.print("\nOption-F13 pressed: Dumping peer hierarchy");
				} else if (controlHit) {
					System.out.print("\nControl-F13 pressed: Dumping visible peer hierarchy");
				} else {
					System.out.print("\nF13 pressed: Dumping Component hierarchy");
			    }
				System.out.println(" (focused peer = " + outer.fFocus + ")");
				if (controlHit) {
					SimpleFramePeer[] windows = getWindowList();
					for (int i = 0; i < windows.length; i++) {
						windows[i].printFamilyVisibilityTree();
					}
				} else if (optionHit) {
					outer.printHierarchy("");
				} else {
					fComponent.list();
				}
				break;
			}
			case 107: {
				boolean optionHit = (modifiers & 0x800) != 0;
			
				if (optionHit) {
					System.out.println("Option F12 or F14 pressed: forcing relayout");
					fComponent.invalidate();
					fComponent.validate();
				} else {
					System.out.println("F12 or F14 pressed: Repainting " + fComponent);
					peer.paintImmediately();
				}
				break;
			}
			case 98: {
				// Either command or option triggers the toggle. Command switches it on, and option
				// alone switches it off.
				boolean hitL = (modifiers & (0x100 | 0x800)) != 0;
				boolean onOffValue = ((modifiers & 0x100) != 0);
				if (hitL) {
					System.out.println("F7 pressed: trying to turn hwaccel " + (onOffValue ? "on" : "off"));
					com.apple.mrj.internal.awt.graphics.MacCompPeerGraphicsConfig.turn_hwaccel(onOffValue);
					fComponent.invalidate();
					fComponent.validate();
				}
				break;
			}
			case 100: {
				boolean hitL = (modifiers & (0x100 | 0x800)) != 0;
				boolean onOffValue = ((modifiers & 0x100) != 0);
				if (hitL) {
					System.out.println("F8 pressed: turning forcehwaccel " + (onOffValue ? "on" : "off"));
					com.apple.mrj.internal.awt.graphics.MacCompPeerGraphicsConfig.turn_forcehwaccel(onOffValue);
					fComponent.invalidate();
					fComponent.validate();
				}
				break;
			}
			}
		}
	}

	/**
	  * Forward the keys to the right place ...
	  */
	public void handleKeys( String key, byte charCode, byte vkCode, int modifiers, boolean consumeEvent ) {
		// See if frontmost is someone else besides us ...
		if (sFocusedWindow != this && sFocusedWindow != null) {
			sFocusedWindow.handleKeys(key, charCode, vkCode, modifiers, consumeEvent);
			return;
		}
		EventHandlingComponentPeer focus = fFocus;
		
		if (fUseDebugKeys) {
		    if (handleDebuggingKeys( key, charCode, vkCode, modifiers, consumeEvent )) {
				return;
			}
		}
		
		// A cancel key in a modal window posts WINDOW_CLOSING. The key is still dispatched
		// normally afterwards.
		if ( fModal ) {
			if (MacKeyboard.isCancelKey(charCode, vkCode, modifiers) && consumeEvent ) {
				// service this by sending a "standard" AWT WINDOW_CLOSING event !
				postEventForComponent( new WindowEvent( (Window ) fComponent, WindowEvent.WINDOW_CLOSING));
			}
		}

		EventHandlingComponentPeer parentPeer = focus;
		// We want the key event to go to the disabled peer if that peer is a container.
		// Otherwise, we want this to just dissappear. So, let's backtrack up to a peer,
		// and if that peer is a container, we'll post to this peer instead.
		for (; parentPeer != null && parentPeer.isEnabled() && !((parentPeer instanceof WindowPeer) ); parentPeer = (VComponentPeer )parentPeer.getParent()) { }
		// At this point, the "parentPeer" is a disabled peer who *should* get the keystroke.
		if (parentPeer != null) {
			// A disabled container takes the key. A disabled non-container focus drops it.
			if (parentPeer.isEnabled() == false) {
				if (parentPeer instanceof ContainerPeer) {
					focus = parentPeer;
				} else if (parentPeer == focus ) {
					// The current focus is disabled, so the keystroke is dropped.
					return;
				}
			}
		}
		// Get the real component that owns this event
		Component comp = null;
		// With no focus peer, the frame's own component receives the key.
		if (focus == null) {
			comp = fComponent;
		} else {
			comp = focus.getComponent();
		}
		
		if (comp != null) {
			MacKeyboard.handleKeys( (Component )comp, key, charCode, vkCode, modifiers, consumeEvent );
		}
	}

	/**
	  * Put the window onscreen.
	 */
	public void handleSetVisibility(int port) {
		handleSetVisibility( port, true );
	}
	
	public void handleSetVisibility(int port, boolean notifyFocus) {
		handleSetVisibility(port, notifyFocus, false);
	}
	
	public void handleSetVisibility( int port, boolean notifyFocus, boolean setReshape) {
		// This method is called when we have moved to different windows.

		// port can be 0 if we haven't handled any create events yet
		int windowForPeer = 0;
		// A port of 0 maps to window 0. If the peer also has no window yet, sameWindow is true and
		// nothing is removed.
		if (port != 0) {
			windowForPeer = MacWindowFunctions.GetWindowFromPort( port );
			if (windowForPeer == 0) {
				throw new AWTError("GrafPort does not belong to a window");
			}
		}
		
		// Check to see if the new window is the same as the current window ...
		OpaqueStruct w = getMacWindow();
		int currentWindow = (w != null) ? w.getPointer() : 0; 

		boolean sameWindow = (windowForPeer == currentWindow);
        
        // if the windows differ, then clean up old window:
        if (!sameWindow) {
			// The collapsed state is read from the new window only when the peer had no window
			// before.
			if ( currentWindow == 0 ) {
				fCollapsed = MacWindowFunctions.IsWindowCollapsed( windowForPeer );
			}

            // remove from old window
			remove();			
		}
		// The reshape happens before the notification, so listeners see the updated bounds.
		if (setReshape) {
			fHost.reshapeComponent(fComponent, fBounds.x, fBounds.y, fBounds.width, fBounds.height);
		}
		// 10001 tells peers the window changed, and 10002 that it stayed the same.
		if (!sameWindow) {
			notifyAll( 10001 );
		} else {
			notifyAll( 10002 );		
		}
		
        boolean hilite;
		if (isWindow()) {
			if (getFramePeer().isVisible()) {
				hilite = getFramePeer().isHighlighted();
			} else {
				hilite = isMacWindowHighlighted(); 
			}
		} else {
        	hilite = isMacWindowHighlighted();
		}
        // Only care about if hilites, if we are currently embedded, or if one of us is in 
        // effect visible.
        if (hilite != fHighlighted && (isFrameEmbedded() || fVisible)) {
			handleActivate(hilite ? 1 : 0, notifyFocus, true);
		}
		
		((CarbonFrameHost )fHost).setNeedsSizeUpdate( true );
	}

	
	public int handleDragTracking( int progress, int currentMouseLocationAsInt) {
		// create a drop target here, and block (!) on it.
		if (progress == 1) {
			// The drag is starting here.
			VToolkit.sVAWTSpy.pushEventDispatcherIfNecessary();
		}

		JMDragEvent e = new JMDragEvent(this, progress, currentMouseLocationAsInt);
		try {
			CarbonLock.acquire();
			postEventForComponent( e );
			// Blocks the caller until the event thread marks the event handled. Interrupts and
			// spurious wakeups are ignored, and the loop rechecks.
			do {
				try {
					CarbonLock.getInstance().await();
				} catch (InterruptedException ie) {}
			} while (!e.isHandled() );
		} finally {
			CarbonLock.release();
		}

		return e.getResult();
	}	


	/**
	 * Return the peer that contains the coordinate x,y.
	 */
	protected VComponentPeer getHitComponent(short wx, short wy, Point parentPoint) {
		return super.getHitComponent( wx, wy, parentPoint );
	}

 	/**
	  * Handle mouse moved when the peer is already under the mouse.
	 */
	private void internalHandleMouseMoved( int modifiers ) {
		boolean moved = ! (sCurMouse.equals( sNewMouse ));
		boolean modsChanged = (sCurModifiers != modifiers);

		// An event is sent only if the position or the modifiers changed. While the button is
		// still down no moved event goes out, and an incoming drag gets drag-over instead.
		if ( (moved || modsChanged) ) {
			sCurMouse.x = sNewMouse.x; sCurMouse.y = sNewMouse.y; sCurModifiers = modifiers;
			if (sMouseFocus != null ) {
		
				if ( sCurIncomingDrag == null ) {
					if (!stillDown()) {
						sMouseFocus.mouseMoved(sNewMouse, modifiers);
					}
				} else {
					// 186001: drag over
					sMouseFocus.handleDragAndDrop( sNewMouse, modifiers, 186001, 
						sCurIncomingDrag, modsChanged, moved );
				}
			}
		}
	}

	/**
	  * Handle mouse entered and exited when we need to switch mouse focus.
	 */
	private void internalHandleMouseEnteredExited( int ncx, int ncy, int modifiers, VComponentPeer virgin) {
		
		// Set the current location before dispatching the event.
		sCurMouse.x = sNewMouse.x; sCurMouse.y = sNewMouse.y;
		
		// First, flush out the current cursor
		CursorManager.invalCursor();
		CursorManager.setCursorComponent( virgin );
	
		// The old focus gets an exit only if its component still has a peer.
		if ( sMouseFocus != null && (AWTAccessor.getComponentAccessor().getPeer(((EventHandlingComponentPeer)sMouseFocus).fComponent) != null) ) {
			// It's important to store this in something other than sCurMouse, so mouseMoved
			// can tell that we changed.
			boolean propagateMouseExited = true;
					
			sNewMouse.x = ncx; sNewMouse.y = ncy;
					
			// Was this the same guy? 
			if (((EventHandlingComponentPeer)sMouseFocus).getOwningWindow() != this) {
				
				// Nope. So convert.
				// Without a new peer no mouse exited event is sent.
				if (virgin == null) {
					propagateMouseExited = false;
				} else {
					// Set to the new coordinates
					Point newCoords = getLocationOnScreen();
					sNewMouse.x += newCoords.x;
					sNewMouse.y += newCoords.y;
							
					// Now set to the coordinates of sMouseFocus
					newCoords = ((EventHandlingComponentPeer)sMouseFocus).getLocationOnScreen();
					sNewMouse.x -= newCoords.x;
					sNewMouse.y -= newCoords.y;
				}
			} else {
				((EventHandlingComponentPeer)sMouseFocus).forAncestorPointContainsButNotInChildren(this, sNewMouse);
			}

			if ( sCurIncomingDrag == null ) {
				if (propagateMouseExited) {
					((EventHandlingComponentPeer)sMouseFocus).mouseExited(sNewMouse, modifiers);
				}
			} else {
				// 186003: drag exit
				sMouseFocus.handleDragAndDrop( sNewMouse, modifiers, 186003, 
						sCurIncomingDrag, false, true );
			}
		}

		// The focus switches before the entered or drag-enter event, so handlers of that event
		// already see the new mouse focus.
		sMouseFocus = virgin;
	
		// If we found a new peer, let it know.
		if ( virgin != null ) {
			if ( sCurIncomingDrag == null ) {
				((EventHandlingComponentPeer)virgin).mouseEntered(sCurMouse, modifiers);
			} else {
				// 186000: drag enter
				sMouseFocus.handleDragAndDrop( sCurMouse, modifiers, 186000, 
					sCurIncomingDrag, false, true );
			}
		}
	}

	/**
	  * Returns the mouse focus peer unless it has been disposed, in which
	  * case the mouse focus is cleared.
	  */
	private VComponentPeer internalGetNonDisposedFocusedPeer() {
		// A disposed mouse focus is cleared here, so later tracking does not send it events.
		VComponentPeer fPeer = null;
		if (sMouseFocus != null ) {
			boolean disposed = ((EventHandlingComponentPeer)sMouseFocus).isDisposed();

			if (!disposed && ((EventHandlingComponentPeer)sMouseFocus).markInUse()) {
				fPeer = sMouseFocus;
			} else {
				fPeer = null;
				sMouseFocus = null;
			}
		}
		return fPeer;
	}
	
	private VComponentPeer internalGetHitComponentPeer(int windowX, int windowY) {
		VComponentPeer who;
		
		sNewMouse.x = windowX; sNewMouse.y = windowY;
		
		// Short circuit for incoming DND, since we don't set the stillDown bit yet.
		if (!fHighlighted && sCurIncomingDrag == null) {
			who = null;
		} else {
			// The current focus is kept while it is enabled and the point lies in it but not in
			// its children. Otherwise a fresh hit test runs.
			if ((sMouseFocus == null) ||
					(!sMouseFocus.isEnabled() ) ||
					(!((EventHandlingComponentPeer)sMouseFocus).forAncestorPointContainsButNotInChildren(this, sNewMouse )) ) {
				// The ancestor check may have rewritten sNewMouse, so it is reset before hit
				// testing.
				sNewMouse.x = windowX; sNewMouse.y = windowY;
				// First check to see if the event is inside the window.
				if (fFrameLocalBounds.contains(windowX, windowY)) {
					who = getHitComponent( windowX, windowY, sNewMouse );
				} else {
					who = null;
				}
			} else {
				// The last guy hasn't gone away, and he still agrees with us. Stick with him.
				who = sMouseFocus;
			}
		}
		
		return who;		
	}
	
	
 	protected void doMouseWheel( int windowX, int windowY, int wheelDelta, int modifiers ) {
		synchronized(kMouseTrackingLock) {
			// Protect us from suddenly disposed components.
			EventHandlingComponentPeer peer2 = internalGetNonDisposedFocusedPeer();
			try {
				VComponentPeer who = internalGetHitComponentPeer(windowX, windowY);
				// When nothing is hit, the wheel event goes to the current mouse focus.
				if (who == null) {
					who = sMouseFocus;
				}
				
				if (who != null) {
					((EventHandlingComponentPeer)who).mouseWheelMoved(new Point(windowX, windowY), wheelDelta, modifiers);
				}
			} finally {
				if (peer2 != null) {
					peer2.doneUsingIt();
				}
			}
		}
	}
	
 	/**
 	  * Determines which component gets the mouse moved/entered/exited events.
	*/
	public void doMouseTracking( int windowX, int windowY, int modifiers, boolean fullCoordinates ) {
		synchronized(kMouseTrackingLock) {
			// Converts scaled coordinates to AWT units, truncating toward zero. Example: 201 / 2.0
			// gives 100.
			windowX = (int )(windowX / fUIScaleX);
			windowY = (int )(windowY / fUIScaleY);
			
			// Protect us from suddenly disposed components.
			EventHandlingComponentPeer peer2 = internalGetNonDisposedFocusedPeer();
			try {
				VComponentPeer who = internalGetHitComponentPeer(windowX, windowY);
			
				if ( who == sMouseFocus ) {
					if (!fullCoordinates) {
						internalHandleMouseMoved( modifiers );
					}
				} else {
					// Make sure we can't go away.
					if (who != null) {
						// A peer that cannot be marked in use is treated as no peer, so the old
						// focus still gets its exit.
						if (((EventHandlingComponentPeer)who).markInUse() == false) {
							who = null;
						}
					}
					
					try {
						internalHandleMouseEnteredExited(windowX, windowY, modifiers, who);
					} finally {
						if (who != null) {
							((EventHandlingComponentPeer)who).doneUsingIt();
						}
					}
				}
			} finally {
				if (peer2 != null) {
					peer2.doneUsingIt();
				}
			}
		}
	}

	boolean fQDDrawing = false;
	/**
	 * Nothing is scheduled while the frame is hidden or not yet shown.
	 */
	public final void scheduleQDFlush() {
		if (fShown && isVisible() ) {
			fQDDrawing = true;			
			MacCompPeerGraphicsConfig.ScheduleFrameForFlush(this);
		}
	}

	/**
	 * doit forces the flush even for hidden frames.
	 */
	public void flushAll( boolean doit ) {
		if (
			(fShown && isVisible()) ||
			(doit) ||
			(getFlushingAllowed()) ) {
			super.flushAll();
		}
	}
	
	public void flushAll() {
		flushAll( false );
	}
	
	public void flush() {
		if (fShown && isVisible() ) {
			super.flush();
		}
	}
	
	public void qdFlush() {
		if (fShown && isVisible() ) {
			super.flush();
		}
	}	
							
	protected void installMenus(SimpleFramePeer menuFramePeer) {
	    VMenuBarPeer menuBar = ((VFramePeer)menuFramePeer).fMenuBar;
		installMenus(menuBar);
	}
	
	protected void installMenus(VMenuBarPeer menuBar) {
		if (menuBar == null) {
			// no menubar implies no install
			return;
		}
		
		LOG("installMenus", "Installing menus");

		try {
			CarbonLock.acquire();

			// Dialogs pass false, and all other windows pass true.
			menuBar.installMenus( !(fComponent instanceof Dialog) );
		
			MenuFunctions.DrawMenuBar();
		} finally {
			CarbonLock.release();
		}
	}
	
	protected void removeMenus(SimpleFramePeer menuFramePeer) {
		VMenuBarPeer menuBar = ((VFramePeer)menuFramePeer).fMenuBar;
		removeMenus(menuBar);
	}
	
	protected void removeMenus(VMenuBarPeer menuBar) {
		if (menuBar == null) {
			// no menubar implies no uninstall
			return;
		}

		LOG("removeMenus", "Removing menus");
		
		// The menus are removed outside CarbonLock. Only the redraw of the menu bar takes the
		// lock.
		menuBar.removeMenus();
		
		try {
			CarbonLock.acquire();
			MenuFunctions.DrawMenuBar();
		} finally {
			CarbonLock.release();
		}
	}
	

	public void handleActivate() {
		handleActivate(1, true, true);  
	}

	public void handleActivate(int which) {
		handleActivate(which, true, true);
	}
	
	private static class JMActivateEvent extends AWTEvent implements ActiveEvent {
		private int fWhat;
		boolean fNotifyFocus;
		boolean fNotifyHilite;
		private final VFramePeer outer;
		
		public JMActivateEvent(VFramePeer peer, int what) {
			this(peer, what, true, true);
		}

		public JMActivateEvent(VFramePeer peer, int what, boolean f) {
			this(peer, what, f, true);
		}
		
		public JMActivateEvent(VFramePeer peer, int what, boolean fNo, boolean fNh) {
			// A private event id above RESERVED_ID_MAX marks this as a toolkit-internal event.
			super(peer, AWTEvent.RESERVED_ID_MAX + 4);
			outer = peer;
			fWhat = what;
			fNotifyFocus = fNo;
			fNotifyHilite = fNh;
			
		}
		
		public String toString() {
			return "JMActivateEvent focus : " + fNotifyFocus + ", hilite: " + fNotifyHilite + ", what : " + fWhat + ", frame : " + outer;
		}
			
		public void dispatch() {
			// A disposed frame, or one without a frame peer, ignores the event.
			if (outer.getFramePeer() != null && (! outer.isDisposed()) && outer.markInUse() ) {
				try {
					int hiliteSuccess = fWhat == 1 ? 1 : 0;
					
					// Notify peers down the chain !!
					if (fNotifyHilite) {
						outer.notifyAll(fWhat);

						// Also notify frame peers when embedded
						if (outer.isEmbedded()) {
							outer.notifyActivate(fWhat);
						}
						
						// Repaints only after the first paint has been done, and either when
						// embedded or when not inside setVisible.
						if (outer.fFirstNonActivatePaintImmediatelyDone && 
							((outer.isEmbedded()) || (outer.fInSetVisibleCount == 0))
						) {
							outer.repaint();
						}
					}

					if (fNotifyFocus) {
						// The top level window gets the many window type events.
						outer.notifyFocus( fWhat );
					}
					
					outer.getLocalMouseLocation();
					
					try {
						CarbonLock.acquire();
						EventFunctions.GetCurrentKeyModifiers();
					} finally {
						CarbonLock.release();
					}
				} finally {
					outer.doneUsingIt();
				}
			}
		}
	};
	
	int fLastActivateWhat = -1;
	public void setVisible( boolean visible ) {
		// Resetting the last activation value makes the next handleActivate post even if its value
		// repeats.
		fLastActivateWhat = -1;
		super.setVisible( visible );
	}
	
	public void handleActivate(int what, boolean notifyFocus, boolean notifyHilite) {
		handleActivate(what, notifyFocus, notifyHilite, false);
	}

	public void handleActivate(int what, boolean notifyFocus, boolean notifyHilite, boolean force) {
		// Repeated activations with the same value are dropped unless force is set.
		if (force || (what != fLastActivateWhat)) {
			fLastActivateWhat = what;

			postEventForComponent( new JMActivateEvent(this, what, notifyFocus, notifyHilite) );
		}
	}

	EventQueue getActivationEventQueue() {
		EventQueue queue = (EventQueue)AccessController.doPrivileged( new PrivilegedAction() {
			public Object run() {
				return ((Toolkit)VToolkit.sToolkit).getSystemEventQueue();
			}
		});
		return queue;
	}

	
	public int getWindowPort() {
		return ((CarbonFrameHost) fHost).getWindowPort();
	}
	
	public WindowPtrOpaque getWindowPtrOpaque() {
		return ((CarbonFrameHost) fHost).getWindowPtrOpaque();
	}
}
