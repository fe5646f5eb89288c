package com.apple.mrj.internal.awt.framehosts;

import com.apple.buckyball.app.EventHandler;
import com.apple.buckyball.app.Window;
import com.apple.buckyball.app.WindowEventAdapter;
import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.frames.SimpleFramePeer;
import com.apple.mrj.internal.awt.frames.VFramePeer;
import com.apple.mrj.internal.awt.publicpeers.VToolkit;
import com.apple.mrj.internal.awt.region.RegionBuffer;
import com.apple.mrj.jdirect.OpaqueStruct;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.OSUtilFunctions;
import com.apple.mrj.macos.generated.QuickdrawFunctions;
import com.apple.mrj.macos.generated.WindowPtrOpaque;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;

/**
 * Base Carbon frame host, holding the methods which
 * vary while in different hosts (Window based, Control based).
 */
abstract class _CarbonFrameHost extends WindowEventAdapter implements FrameHost {

    protected final static boolean DEBUG = false;
    /**
     * Wall-clock milliseconds and the Mac tick count are sampled together at class load. Later
     * tick or seconds timestamps can then be converted to millisecond times.
     */
    final static long sMilliStartupTime = System.currentTimeMillis();
    final static int sTickStartupTime;

    static {
        try {
            // Carbon calls are made only while holding CarbonLock; the finally releases it even if
            // TickCount throws.
            CarbonLock.acquire();
            sTickStartupTime = OSUtilFunctions.TickCount();
        }
        finally {
            CarbonLock.release();
        }
    }

    /**
     * Static, so one flag is shared by every host.
     */
    protected static boolean fLiveResizing = false;

    /**
     * Starts true so the first size check always runs.
     */
    boolean fNeedsSizeUpdate = true;

    public void setNeedsSizeUpdate(boolean fNeedsSizeUpdate) {
        this.fNeedsSizeUpdate = fNeedsSizeUpdate;
    }

    /**
     * -1 means no size has been recorded yet, so sizeIsDifferent is true for any real size,
     * including 0 by 0.
     */
    int fWindowHeight = -1, fWindowWidth = -1;

    boolean sizeIsDifferent(int width, int height) {
        return width != fWindowWidth || height != fWindowHeight;
    }

    /**
     * -1 stands for "no known height" in this base class.
     */
    public int getWindowHeight() {
        return -1;
    }
    
    /**
     * A Frame for which CarbonControlFrameHost.popWindowFor yields a native Window gets a
     * control-based host around that window. Every other component gets a new window-based host.
     * The peer must be an EventHandlingComponentPeer or the cast fails.
     */
    public static CarbonFrameHost create(VFramePeer peer) {
    	Component component = ((EventHandlingComponentPeer) peer).getComponent();
    	if (component instanceof Frame) {
            Window existingWindow = CarbonControlFrameHost.popWindowFor((Frame)component);
            if (existingWindow != null) {
                return new CarbonControlFrameHost(peer, existingWindow);
            }
    	}
        return new CarbonWindowFrameHost(peer);
    }

    /**
     * Detaches this host from its MRJ peer.
     */
    public void detach() {
    	fPeer = null;
    }
    
    /** 
     * Detaches this host from its peer.
     */
    public void initiateDispose(java.awt.Window window) {
    	detach();
    }

    /**
     * Performs lazy initialization of this class; does nothing by default.
     */
    public void initialize() {
    }

    protected VFramePeer fPeer;
    /**
     * This class's constructor does not assign it. Subclasses must set it before toFront,
     * getWindowID, getWindowRegion and the other window calls, which otherwise throw
     * NullPointerException.
     */
    protected Window fWindow;
    protected EventHandler[] fHandlers;

    /**
     * Standard frame host constructor.
     * @param peer The VFramePeer this host should represent.
     */
    _CarbonFrameHost(VFramePeer peer) {
        fPeer = peer;
    }

    public void toFront() {
        fWindow.toFront();    	
    }

    public void toBack() {
        fWindow.sendBehind(null);    	
    }

    /**
     * Thrown by the setters this host does not support: modified, resizable, collapsed and modal
     * state.
     */
    private static void illegal() {
        throw new AWTError("Not allowed on this Frame");        
    }

    public void setWindowTitle(String title) {        
    }
    
    public void showHide(boolean show) {
    }
    
    public void setBounds(int x, int y, int w, int h) {
    }

    public void setModified(boolean isModified) {
        illegal();
    }
    
    public boolean setResizable(boolean canResize) {
        illegal();
        // Never reached, since illegal always throws; the compiler still requires a return.
        return false;
    }

    public void setCollapsed(boolean isCollapsed) {
        illegal();
    }
    
    public void setModal(boolean isModal) {
        illegal();
    }
    
    /**
     * @see VFramePeer#getInsets
     */
    public Insets getInsets() {
    	// A new object on every call, so callers may change it freely.
    	return new Insets(0, 0, 0, 0);
    }
    
    /**
     * @see VFramePeer#getMinimumContentSize
     */
    public Dimension getMinimumContentSize() {
    	return new Dimension(0, 0);
    }
    
    /** 
     * @see VFramePeer#getWindowPosition
     */
    public void getWindowPosition(Point pos) {
        // Once detached, no geometry is queried and the origin is reported.
        if (fPeer != null) {
            getFrameGlobalPosition(pos);
        }
        else {
            pos.x = 0;
            pos.y = 0;
        }
    }
    
    
    public int getWindowPort() {
        return fWindow.getGrafPtr();
    }

    public int getWindowID() {
        return fWindow.getWindowID();
    }

    /**
     * Gets the WindowPtr for this Frame.
     * @return WindowPtr holding this Frame's QD Port.
     */
    public WindowPtrOpaque getWindowPtrOpaque() {
        return fWindow.getWindowPtrOpaque();
    }  

    /**
	 * Returns the native window of this host.
	 */
    public Window getWindow() {
    	return fWindow;
    }  

    public void requestFocus() {
        this.toFront();
    }

    public abstract void nextFocus(boolean fIn);

    public abstract void reshapeComponent(Component comp, int localX, int localY, int width, int height);

    protected void reshapePeer(VFramePeer peer, int localX, int localY, int width, int height) {
        // The host bounds are set before the peer is told; fPeer must be a SimpleFramePeer for the
        // cast below.
        this.setBounds(localX, localY, width, height);
        ((SimpleFramePeer)fPeer).fromHostSetBounds(localX, localY, width, height);
    }
    
    /**
     * @see VFramePeer#checkUpdate
     */
    public abstract void checkUpdate();

    /**
     * @see VFramePeer#isWindowVisible
     */
    public abstract boolean isVisible();

    /**
     * @see VFramePeer#getFrameOffsetInHost
     */
    public abstract Point getFrameOffsetInHost();

    /**
     * @see VFramePeer#getFrameGlobalPosition
     */
    public abstract Point getFrameGlobalPosition(Point pt);

    // returns the window region in the peer's local coordinates,
    // or null if the region is empty
    RegionBuffer getWindowRegion(VFramePeer peer, short regionCode) {
        // The lock covers the whole routine and is also released on the early null return.
        try {
            CarbonLock.acquire();
            // get the opaque structure that reflects a QuickDraw region
            OpaqueStruct structRgn = fWindow.getRegion(regionCode, null);
            RegionBuffer frameRegion;
            // The native region is disposed on both the empty path and the converted path.
            try {
                // empty region - bail out
                if (QuickdrawFunctions.EmptyRgn(structRgn.getPointer())) {
                    return null;
                }

                // convert to a region buffer
                frameRegion = VToolkit.nativeToJavaRegion(structRgn.getPointer()).toRegionBuffer();
            }
            finally {
                // the native region is always released
                QuickdrawFunctions.DisposeRgn(structRgn.getPointer());
            }
		
            // convert to the local coordinate space of the peer:
            // offset by the peer's bounds relative to the window position
            com.apple.buckyball.util.Point structSize = fWindow.getPosition(true);
            // Shifts from window-relative to peer-local coordinates. For example, peer bounds at
            // (30,40) with a window position of (100,200) shift the region by (-70,-160).
            frameRegion.translate(((EventHandlingComponentPeer) peer).fBounds.x - structSize.x,
                    ((EventHandlingComponentPeer) peer).fBounds.y - structSize.y);
            return frameRegion;		
        }
        finally {
            CarbonLock.release();
        }
    }

    /**
     * Returns the tick count time converted to milliseconds
     */
    static long ticksToMillis(int ticks)
    {
        // Ticks are 1/60 s, so 120 ticks after startup give the startup time plus 2000 ms.
        // Math.abs maps a time before startup forward by the same distance.
        long originalTime = Math.abs(ticks-sTickStartupTime) * 1000L / 60L;
        return (long)(sMilliStartupTime+originalTime);
    }
    
    /**
     * Returns startup-centric system time from a "Secs"-based time stamp.
     */
    public static long secsToMillis(double secs) {
        // The startup tick count divided by 60 gives seconds, so secs 1.5 beyond that yields the
        // startup time plus 1500 ms.
        double originalTime = (double)(Math.abs(secs - (sTickStartupTime/60.0)) * 1000.0d);
        return sMilliStartupTime + (long) originalTime;
    }
    
    /**
     * This base has no title bar, so its height is 0.
     */
    public int getTitlebarHeight() {
        return 0;
    }
    
    /**
     * Simple method to allow us to programatically adjust the titlebar's icon.
     */
    public void setIconImage(Image image) {
        // do nothing by default.
    }
}
