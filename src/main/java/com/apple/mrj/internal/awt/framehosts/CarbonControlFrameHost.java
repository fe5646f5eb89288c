/*
 * Embeds an AWT frame's peer in a Carbon custom control placed inside an existing native window,
 * rather than in a window of its own. The constructor builds a JavaControl and five event handlers
 * that route window, mouse, key and text input events to this host. embedFrameInWindow records
 * which native window a frame should use, and popWindowFor takes that entry back out. The static
 * lookups controlRefToFrame and frameToControlRef map between native control refs and frames. The
 * haveFocus flag is written by the control's focus callbacks and read by the activation,
 * initialization and text input paths.
 */
package com.apple.mrj.internal.awt.framehosts;

import com.apple.mrj.internal.awt.events.MacKeyboard;

public class CarbonControlFrameHost
extends CarbonFrameHost
implements com.apple.buckyball.app.ControlRegionObserver
{
	/**
	 * Set once by beginLifeAsVisibleHost and never cleared in the code shown.
	 */
	boolean fVisibleLifeBegun = false;

    /**
     * Event kinds handed to the mouse handler attached to the native window.
     */
    protected static final int[] kMyWindowMouseEvents = {
        5,
        8,
        9,
    };

    /**
     * Event kinds handed to the mouse handler attached to the embedded control.
     */
    protected static final int[] kMyControlMouseEvents = {
        10,
    };
    
    /**
     * Event kinds handed to the window event handler; handleActivate tests kind 5 and the
     * inherited handleCollapsed tests kind 67.
     */
    protected static final int[] kMyWindowEvents = {
        67,
        70,
        27,
        5,
        6,
    };
    
	CarbonControlFrameHost(
		/*@BRE*/ com.apple.mrj.internal.awt.frames.VFramePeer peer,
		/*@BRE*/ com.apple.buckyball.app.Window window) {
		super(peer);
		
		fWindow = window;
		java.awt.Frame theFrame =
			(java.awt.Frame) ((com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer)peer).getComponent();
		// The control starts as an empty rectangle; its real size arrives later through setBounds.
		com.apple.buckyball.util.Rect fRegion = new com.apple.buckyball.util.Rect(0,0,0,0);
		// This host is passed twice, as the owning host and as the control's region observer.
		fControl = new CarbonControlFrameHost.JavaControl(this, fWindow, fRegion, this);

		// Handlers sit in fixed slots; initiateDispose walks every slot, so any handler added must
		// fit in this array.
		fHandlers = new com.apple.buckyball.app.EventHandler[5];
		fHandlers[0] = new com.apple.buckyball.app.WindowEventHandler(fWindow, this, kMyWindowEvents);
		fHandlers[1] = // mouse events on the control
			new com.apple.buckyball.app.MouseEventHandler(
				(com.apple.buckyball.app.Control)fControl, this, kMyControlMouseEvents);
		fHandlers[2] = // mouse events on the window
			new com.apple.buckyball.app.MouseEventHandler(fWindow, this, kMyWindowMouseEvents);
		// Key events come from the control, so keys reach this host only through the control;
		// kMyKeyEvents is inherited from CarbonFrameHost.
		fHandlers[3] =
		  new com.apple.buckyball.app.KeyEventHandler(
			(com.apple.buckyball.app.Control)fControl, this, kMyKeyEvents);
		fHandlers[4] =
		  new com.apple.buckyball.app.TextInputEventHandler(fWindow, this);
	}	
	
    /**
     * Event kind 5 counts as active and any other kind as inactive; the current haveFocus is
     * passed along, and the method always returns false.
     */
    public boolean handleActivate(
    	com.apple.buckyball.app.WindowEvent /*@BRE*/ event)
    {
		com.apple.mrj.internal.awt.frames.VFramePeer peer = fPeer;
		if (peer == null) return false;
		boolean isActive = event.getKind() == 5;
		
		peer.handleActivate(isActive ? 1 : 0, haveFocus, true, true);
		
		return false;
    }
	
	public boolean isVisible() { return true; }
	
	/**
	 * super.initialize runs first; the peer's visibility is then reported with the window's graf
	 * port and the control's focus state as read here.
	 */
	public void initialize() {
		super.initialize();
		haveFocus = fControl.hasFocus();
		fPeer.handleSetVisibility(fWindow.getGrafPtr(), haveFocus, true);
	}
	
	/**
	 * The window is hidden and told to dispose before the reference is dropped; handler slots are
	 * nulled, so a repeated call disposes nothing twice.
	 */
	public void initiateDispose(java.awt.Window /*@BRE*/ window)
	{
		if (fWindow != null)
		{
			showHide(false);
			fWindow.clientInitiateDispose();
			fWindow = null;
		}
		if (fHandlers != null) {
			for (int i = 0; i < fHandlers.length; i++) {
				if (fHandlers[i] != null) {
					fHandlers[i].dispose();
					fHandlers[i] = null;
				} 
			}
		}
		fWindow = null;
		fControl = null;
		super.initiateDispose(window);
	}
    
    /**
     * Returns false when the pointer does not resolve to a window; a second call for the same
     * frame replaces the earlier entry.
     */
    public static boolean embedFrameInWindow(java.awt.Frame frame, int theOnscreenWindowRef)
    {
        com.apple.buckyball.app.Window window = com.apple.buckyball.app.Window.getWindowFromPtr(theOnscreenWindowRef);
        if (window == null) return false;
        
        synchronized (sWindowForFrame) {
            sWindowForFrame.put(frame, window);
        }
        return true;
    }

    /**
     * Removes the entry as it returns it, so each recorded window is handed out once; returns null
     * when none was recorded.
     */
    static com.apple.buckyball.app.Window popWindowFor(java.awt.Frame frame)
    {
        synchronized (sWindowForFrame) {
            return (com.apple.buckyball.app.Window) sWindowForFrame.remove(frame);
        }
    }

    /**
     * Does a linear scan of every frame peer, comparing controls by identity; returns null when
     * the ref is unknown or no control host owns it.
     */
    public static java.awt.Frame controlRefToFrame(int theControlRef)
    {
        // Find the Control that corresponds to the ControlRef.
        com.apple.buckyball.app.Control control = com.apple.buckyball.app.Control.getControlFromRef(theControlRef);
        if (control == null) return null;
        
        // Find the Frame peer that uses the Control.
        com.apple.mrj.internal.awt.frames.SimpleFramePeer allWindows[] = com.apple.mrj.internal.awt.frames.SimpleFramePeer.getWindowList();
        for (int i=0; i<allWindows.length; i++) {
            FrameHost frameHost = allWindows[i].getFrameHost();
            if (frameHost instanceof CarbonControlFrameHost &&
                ((CarbonControlFrameHost)frameHost).fControl == control)
        	{
                return (java.awt.Frame) ((com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer)allWindows[i]).getComponent();
		    }
        }
        return null;
    }

    // =====================================
    // com.apple.buckyball.app.ControlRegionObserver support:
    
    public void controlRegionChanged()
    {
    	if (fVisibleLifeBegun) {
    	}
    }
    
    /**
     * Position arguments are ignored; only the control's size follows the frame.
     */
    public void setBounds(int x, int y, int width, int height)
    {
        // Don't move around...
        fControl.setSize(width, height);
    }
    
    /**
     * Returns 0 for a null frame, a peer that is not a VFramePeer, or a host of another kind;
     * otherwise returns the native pointer of the control's ref.
     */
    public static int frameToControlRef(/*@BRE*/ java.awt.Frame frame)
    {
        if (frame == null) return 0;
        
        java.awt.peer.WindowPeer fp = (java.awt.peer.WindowPeer)sun.awt.AWTAccessor.getComponentAccessor().getPeer(frame);
        if (fp == null || !(fp instanceof com.apple.mrj.internal.awt.frames.VFramePeer)) return 0;
        FrameHost theFrameHost = ((com.apple.mrj.internal.awt.frames.VFramePeer)fp).getFrameHost();
        if (theFrameHost == null || !(theFrameHost instanceof CarbonControlFrameHost)) return 0;

        return ((com.apple.mrj.jdirect.OpaqueStruct)((com.apple.buckyball.app.Control)((CarbonControlFrameHost)theFrameHost).fControl).getControlRef()).getPointer();
    }
    
    /**
     * Filled lazily by getWindowHeight and kept for as long as the window exists.
     */
    com.apple.mrj.macos.generated.PixMapStruct fPixmap = null;
    
    /**
     * Height is bottom minus top of the port pixmap's bounds, for example top 0 and bottom 480
     * give 480; width is updated as a side effect, and height falls to 0 once the window is gone.
     */
    public int getWindowHeight() {
		if (fWindow != null) {
			if (fPixmap == null) {
				fPixmap = new com.apple.mrj.macos.generated.PixMapStruct(
					com.apple.mrj.macos.generated.QuickdrawFunctions.GetPortPixMap(
						fWindow.getGrafPtr()));
			}
			com.apple.mrj.macos.generated.RectStruct bounds = fPixmap.getBounds();
			fWindowHeight = bounds.getBottom() - bounds.getTop();
			fWindowWidth = bounds.getRight() - bounds.getLeft();
		} else {
			fWindowHeight = 0;
		}
    	return fWindowHeight;
    }

    /**
     * Fills the caller's Point with peer bounds plus the native window position; for example,
     * bounds x 10 and window x 100 give 110. Without a peer, the point comes back unchanged.
     */
    public java.awt.Point getFrameGlobalPosition(java.awt.Point point)
    {
        com.apple.buckyball.util.Point nativeWindowPos = fWindow.getPosition(false);
        
        com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer peer = fPeer;
        if (peer != null) {
            java.awt.Rectangle bounds = peer.getBoundsNoCopy();
            point.x = bounds.x + nativeWindowPos.x;
            point.y = bounds.y + nativeWindowPos.y;
        }
        return point;
    }
    
    /**
     * an embedded AppletViewer is reshaped through forceReshape
     */
    public void reshapeComponent(
    	java.awt.Component /*@BRE*/ comp,
    	int x, int y, int w, int h)
	{
		// The casts through Object let the instanceof test compile against the viewer type.
		if ((Object) comp instanceof com.apple.mrj.JavaEmbedding.JE_AppletViewer) {
			((com.apple.mrj.JavaEmbedding.JE_AppletViewer)(Object)comp).forceReshape(x, y, w, h);
		} else {
			super.reshapeComponent(comp, x, y, w, h);
		}
	}

	// upper left corner
    public java.awt.Point getFrameOffsetInHost()
    {
        com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer peer = fPeer;
        if (peer != null) {
			java.awt.Rectangle bounds = peer.getBoundsNoCopy();
			return new java.awt.Point(-bounds.x, -bounds.y);
        } else {
	        return new java.awt.Point(-30000, -30000);
        }
    }

    public com.apple.buckyball.util.Point getNativeWindowPosition()
    {
        // Passes true where getFrameGlobalPosition passes false.
        return fWindow.getPosition(true);
    }
    
    public void beginLifeAsVisibleHost() {
    	if (!fVisibleLifeBegun) {
    		fVisibleLifeBegun = true;
    	}
    }
    
    public void checkUpdate() {
    }

	public void requestFocus()
	{
		super.requestFocus();
		fControl.setFocus();
	}

	public void nextFocus(boolean forward) {
	}

	/**
	 * Text input is dropped while the control lacks focus, as tracked by doSetFocus.
	 */
	public boolean handleUnicodeForKeyEvent(
		com.apple.buckyball.app.TextInputEvent /*@BRE*/ event)
	{
		if (!haveFocus) return false;
		return super.handleUnicodeForKeyEvent(event);
	}
	
	/**
	 * Native custom control whose callbacks forward to the host's peer; every callback tolerates a
	 * peer that is already gone.
	 */
	private static class JavaControl extends com.apple.buckyball.app.CustomControl {
		private final CarbonControlFrameHost host;
			
		JavaControl(
			CarbonControlFrameHost host,
			com.apple.buckyball.app.Window window,
			com.apple.buckyball.util.Rect region,
			com.apple.buckyball.app.ControlRegionObserver observer)
		{
			super(window, observer);
			this.host = host;
			this.initialize(region);
		}
		
		/**
		 * Disposes the AWT peer when the native control is cleaned up.
		 */
		protected void controlCleanUp() {
			com.apple.mrj.internal.awt.frames.SimpleFramePeer peer = host.fPeer;
			if (peer == null) return;
			
			peer.dispose();
		}
		
		protected int getFeatures() {
			return 2097700;
		}

		/**
		 * Reports the AWT component's preferred size, falling back to the control's current size
		 * when there is no peer.
		 */
		protected com.apple.buckyball.util.Point getPreferredSize() {
			com.apple.mrj.internal.awt.frames.VFramePeer peer = host.fPeer;
			if (peer == null) return getSize();
				
			java.awt.Dimension theDim =
				((com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer)host.fPeer)
				.getComponent().getPreferredSize();
			return new com.apple.buckyball.util.Point(theDim.width, theDim.height);
		}
		
		protected int whichPart(com.apple.buckyball.util.Point point) {
		    // Every point reports part 1.
		    return 1;
		}
		
		protected void paint(com.apple.buckyball.util.Rect contentRect)
		{
			com.apple.mrj.internal.awt.frames.VFramePeer peer = host.fPeer;
			if (peer == null) return;
		}
	
		/**
		 * Takes focus first, then marks the host as the drag target, so later app-level drags and
		 * mouse-ups reach it. The point is made peer-local: (50,40) with bounds at (10,10) becomes
		 * (40,30). Returns 0 without a peer or when the click is refused, and 1 otherwise,
		 * including after a logged exception.
		 */
		protected int trackMouseDown(
			com.apple.buckyball.util.Point point, int modifiers, int whichPart)
		{
			com.apple.mrj.internal.awt.frames.VFramePeer peer = host.fPeer;
			if (peer == null) return 0;
			if (!hasFocus()) {
			    setFocus();
			}
			try {
				host.setMouseHandlingFrameHost();
				int buttonNumber = getMouseButton(modifiers);
				java.awt.Rectangle nativeBounds =
					((com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer)peer).getBoundsNoCopy();
				if (!peer.handleClick(
			    	(short) (point.x - nativeBounds.x),
			    	(short) (point.y - nativeBounds.y),
			    	MacKeyboard.mac2awtMouseModifiersForMousePressed(modifiers, buttonNumber),
			    	System.currentTimeMillis())) return 0;
			} catch (Throwable th) {
				System.out.println("AWT caught exception handling mouse event:");
				th.printStackTrace(System.out);
			}
			return 1;
		}
		
		// any of the 0xc modifier bits selects the second button
		private int getMouseButton(int modifiers) {
			int buttonNumber;
			// For example, modifiers 0x4 give button 2 and 0x0 give button 1.
			if ((modifiers & 0xc) == 0) {
				buttonNumber = 1;
			} else {
				buttonNumber = 2;
			}
			return buttonNumber;
		}
		
		protected void calculateRegion(com.apple.mrj.macos.generated.RgnHandleOpaque rgnHandle)
		{
		}
	
		protected void activate(boolean activate) {
			com.apple.mrj.internal.awt.frames.VFramePeer peer = host.fPeer;
			if (peer == null) return;
			
			peer.handleActivate(activate ? 1 : 0);
		}
		
		/**
		 * A part of 0 clears haveFocus and any other part sets it; the part is returned unchanged.
		 */
		protected int doSetFocus(int localPart) {
			com.apple.mrj.internal.awt.frames.VFramePeer peer = host.fPeer;
			if (localPart == 0) {
				host.haveFocus = false;
			} else {
				host.haveFocus = true;
			}
			if (peer != null) {
				peer.handleActivate(
					host.haveFocus ? 1 : 0,
	        		true,
	        		false);
			}
			return localPart;
		}
	
		protected int doAdvanceFocus(int localPart) {
			// Always returns 0.
			return 0;
		}
	}
    
    
	/**
	 * Shared between this host and its JavaControl: written in doSetFocus and initialize, and read
	 * on activation and text input.
	 */
	private boolean haveFocus = false;
	private JavaControl fControl;
	/**
	 * Shared by all instances; every access synchronizes on the map itself.
	 */
	static java.util.Map sWindowForFrame = new java.util.HashMap(5);

}
