/*
 * Binds an AWT component to a native QuickDraw view and its sub-port. The constructor clamps the
 * component bounds to the minimum size and shifts them by the parent's child offset. It then
 * registers with the parent peer, calls the native initializer and applies the parent's child
 * region as a clip. Invalidations set a sync flag, and setPort later makes the sub-port current,
 * applies pending background changes and, under the Carbon lock, moves the port and installs the
 * painting clip as its visible region.
 */
package com.apple.mrj.internal.awt.basepeers;

import com.apple.mrj.internal.awt.frames.VFramePeer;
import com.apple.mrj.internal.awt.graphics.AreaWithRectangleList;
import com.apple.mrj.internal.awt.graphics.CGSGraphics;
import com.apple.mrj.internal.awt.graphics.RGBColorValue;
import com.apple.mrj.internal.awt.publicpeers.VToolkit;
import com.apple.mrj.internal.awt.region.Region;
import com.apple.mrj.internal.libraries.libsubports;
import com.apple.mrj.jdirect.Linker;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.GrafPtrOpaque;
import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.generated.QuickdrawFunctions;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.generated.WindowPtrOpaque;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.security.AccessController;
import java.security.PrivilegedAction;

import jdk13.sun.security.action.LoadLibraryAction;

public abstract class QuickDrawView extends VComponentPeer implements NotifyConstants {

	private static final boolean DEBUG = false;

	static {
    // A failure to load the awt library is caught and passed to VToolkit.reportInitializerError
    // instead of propagating out of the class initializer.
    try {
      AccessController.doPrivileged(new PrivilegedAction() {
        public Object run() {
          new LoadLibraryAction("awt").run();
          return null;
        }
      });
    } catch (Throwable t) {
      VToolkit.reportInitializerError(t, "Can't load awt");
    }
	}
  /**
   * The lock and unlock calls bracket SPSetVisRegion in syncQuickDrawPortVisRgnToJavaClipRegion,
   * and all of these calls take integer native handles such as fSubPort.
   */
  public static class SubPortsFunctions extends Linker implements libsubports {
    static Object linkage = new SubPortsFunctions();

    static native int SPGetGrafPort(int spView);
    static native int SPGetGDevice(int spView);
    static native int SPGetWindow(int spView);

    static native void SPLockPortForQDDrawing(int subPort);
    static native void SPUnlockPortForQDDrawing(int subPort);
    static native void SPSetVisRegion(int subPort,int macRegion);
    static native int SPGetRegionFromRectangleList(int[] rectListPtr,int count, int horizontalOffset,int verticalOffset);

  }
	private QuickDrawView fQDParent;

	private boolean fOpaque = true;

	private QuickDrawView fNext;
	private QuickDrawView fChild;

	/**
	 * Bit mask of port settings still to apply; 7 is kSetBgColor|kSetFgColor|kSetFont (1|2|4), so
	 * the first setPort applies all three.
	 */
	protected int fPendingPortChanges = 7;

	private int fGeometrySeed;
	private Region fVisibleRegion;
	private Region fContentRegion;

	protected QuickDrawView(Component target) {
		super(target);

		fExplicitBackground = (getExplicitBackground() != null);
		fCursor = VToolkit.sVAWTSpy.gropeCursor(fComponent);

		// Each dimension is raised to at least the initial minimum, e.g. a 0x0 component with a
		// 10x20 minimum starts at 10x20.
		Rectangle bounds = target.getBounds();
		Dimension min = getInitialMinimumSize();
		bounds.width  = Math.max(min.width,  bounds.width);
		bounds.height = Math.max(min.height, bounds.height);

		Region clipRgn = null;
		VComponentPeer parentPeer = (VComponentPeer)getParentPeer();
		if (parentPeer != null) {
			fOwningWindow = parentPeer.getOwningWindow();
			parentPeer.childAdded(this);
			clipRgn = parentPeer.getChildRegion();
			// The parent's child offset moves the bounds into the coordinate space the native view
			// is created in.
			Point o = ((SimpleComponentPeer)parentPeer).getChildOffset();
			if (o != null) {
				bounds.translate(o.x, o.y);
			}
		}
		initialize(bounds.x, bounds.y, bounds.width, bounds.height, true);
		
		// The clip is applied only after initialize, because setGeometry goes to the native view
		// that initialize creates.
		if (clipRgn != null) {
			setGeometry(null, null, clipRgn, 0);
		}
	}

	/**
	 * Creates the RGB holders before the superclass sets the component. A null foreground then
	 * falls back to black and a null background to the default background, each mirrored into the
	 * RGB holder that QuickDraw calls such as RGBBackColor read.
	 */
	public void initializeSetComponent(Component target) {
		fForegroundRGB = new RGBColorValue();
		fBackgroundRGB = new RGBColorValue();
		super.initializeSetComponent(target);
		if (fForeground == null) {
			fForeground = Color.black;
		}
		fForegroundRGB.set(fForeground);
		if (fBackground == null) {
			fBackground = SimpleComponentPeer.kDefaultBackground;
		}
		fBackgroundRGB.set(fBackground);
	}

	protected native void qdInitialize(int x, int y, int width, int height, boolean visible);

	private native void addToWindow(int windowPtr);

	public native void qdRemove();
	public native void qdMakeCurrent();
	public native void qdAddChild(QuickDrawView parent, QuickDrawView child);
	public native void qdSetVisible(boolean visible, boolean notify);
	public native void qdSetPosition(short x, short y, int flags);
	public native void qdSetGeometry(Rectangle geom, Point origin, Region clipRgn, int flags);

	public native void getPortRect(Rectangle r);

	private native void getGlobalBounds(Rectangle r);
	private native void viewDispose();

	private int fSPView;
	private int fSubPort;

	public void dispose() {
		viewDispose();
		super.dispose();
	}

	public void addToWindow(WindowPtrOpaque w) {
		addToWindow(w.getPointer());
	}

	public void addedToParentContainerPeer(SimpleContainerPeer owner) {
		super.addedToParentContainerPeer(owner);

		VFramePeer f = (VFramePeer)getOwningWindow();
		WindowPtrOpaque wptr = f.getWindowPtrOpaque();
		int w = wptr.getPointer();
		addToWindow(w);
	}

	/**
	 * The view counts as open only while the native sub-port handle is nonzero.
	 */
	public boolean isOpen() {
		return fSubPort != 0;
	}
  protected void qdDoDispose() { dispose(); }
  protected void qdInitDisposal() { }
  
	public int getSubPort() {
		return fSubPort;
	}

 	/**
 	 * Returns 0 while no sub-port exists.
 	 */
 	public int getGrafPort() {
		if (fSubPort != 0)
       return SubPortsFunctions.SPGetGrafPort(fSubPort);
		return 0;
	}	
	protected int getGDevice() {
		if (fSubPort != 0)
      return SubPortsFunctions.SPGetGDevice(fSubPort);
		return 0;
	}	
  /**
   * Before a sub-port exists the native view is always told. Once open it is told only on a real
   * change, so repeating setVisible(true) on an open, visible view makes no native call.
   */
  public void setVisible(boolean visible) {
    boolean last = isVisible();
    super.setVisible(visible);
    if (!isOpen()) {
    	qdSetVisible(visible, false);
    } else if (visible != last) {
    	qdSetVisible(visible, false);
    }
  }
	/**
	 * Passing false for clear skips the change check and always updates the native view.
	 */
	public void setVisible(boolean visible, boolean clear) {
		if (clear) setVisible(visible);
		else {
			super.setVisible(visible);
			qdSetVisible(visible, false);
		}
	}
	public void initialize(int x, int y, int width, int height, boolean visible) {
		qdInitialize(x, y, width, height, visible);
  	fBounds = new Rectangle(x, y, width, height);
	}
  public void initDisposal() {qdInitDisposal();}
  
	/**
	 * Window-relative bounds shifted by the owning window's frame offset, e.g. bounds at (30,40)
	 * with offset (5,20) give (25,20).
	 */
	private Rectangle getQDPortOriginBounds() {
		Rectangle bounds = new Rectangle();
		getBoundsInWindow(bounds);
		Point o = fOwningWindow.getFrameOffsetInHost();
		bounds.x -= o.x;
		bounds.y -= o.y;

		return bounds;
	}
	
	/**
	 * Throws Error when the view has no window port. Setting the origin to the negated bounds
	 * makes the view's top-left the port's local (0,0).
	 */
	public GState setWindowPort() {
		int thePort = getMacWindowPort();
		if (thePort == 0) {
			throw new Error("View is not on any window");
		}
		GState  state = GState.create(new GrafPtrOpaque(thePort));

		Rectangle bounds = getQDPortOriginBounds();
		QuickdrawFunctions.SetOrigin((short)-bounds.x, (short)-bounds.y);

		return state;
	}

	// Converts a global point into this view's local coordinates.
	public void globalToLocal(PointStruct pt) {
		Rectangle bounds = new Rectangle();
		getGlobalBounds(bounds);
		// The short casts wrap values outside the 16-bit range.
		pt.setH((short)(pt.getH() - bounds.x));
		pt.setV((short)(pt.getV() - bounds.y));
	}

	protected void indent() {}

	public void setPort() {
		setPort(kSetAll);
	}
public void internalInvalidateBoundsAndClip() {
  super.internalInvalidateBoundsAndClip();
  // Setting the flag makes the next syncQuickDrawPortVisRgnToJavaClipRegion reapply the port
  // position and visible region.
  synchronized(fNeedsQDSyncLOCK) {
  	fNeedsQDSync = true;
	}
}
/**
 * A string literal is one interned object, so every view synchronizes on the same monitor.
 */
String fNeedsQDSyncLOCK = "QDViewQDSyncLock";
boolean fNeedsQDSync = true;
	/**
	 * Holds the flag lock and then the Carbon lock, and does nothing while the flag is clear. The
	 * port is positioned before its visible region is replaced, and the finally block releases the
	 * Carbon lock even if a native call throws.
	 */
	public void syncQuickDrawPortVisRgnToJavaClipRegion() {
		synchronized(fNeedsQDSyncLOCK) {
      try {
        CarbonLock.acquire();
        if (fNeedsQDSync) {
			    Rectangle r = getQDPortOriginBounds();
			    qdSetPosition((short)r.x, (short)r.y, 0);
			
					// Update port position and visRgn...
					AreaWithRectangleList pc = getPaintingClip();
					SubPortsFunctions.SPLockPortForQDDrawing(fSubPort);
					SubPortsFunctions.SPSetVisRegion(fSubPort,pc.getQDRegion());
					SubPortsFunctions.SPUnlockPortForQDDrawing(fSubPort);
	  
					fNeedsQDSync = false;
				}
			} finally { CarbonLock.release(); }
		}
	}

/**
 * Builds a QuickDraw region from the clip rectangles offset by the view's position in its window,
 * then a Quartz region derived from it, and stores both on the clip.
 */
public void postProcessPaintingClip(AreaWithRectangleList clip) {
	 try{ CarbonLock.acquire();
	  Point origin = new Point(0,0);
		getPositionInWindow(origin);
		int newMacQDRegion = SubPortsFunctions.SPGetRegionFromRectangleList(clip.getClipRectangles(),
			clip.getRectanglesListLength(), origin.x,origin.y);
		clip.setQDRegion(newMacQDRegion);
		clip.setCGRegion(CGSGraphics.AWT2QuartzContextGetCGRegionFromQDRegion(newMacQDRegion));
		 } finally {CarbonLock.release();}
	}	
	public void setPort(int mask) {
		if (fSubPort != 0) {
			qdMakeCurrent();
		}

		// Only bits both requested and pending are processed, then cleared; e.g. pending 7 with
		// mask kSetBgColor gives work 1 and leaves pending 6.
		int work = mask & fPendingPortChanges;
		fPendingPortChanges &= ~mask;
		if ((work & kSetBgColor) != 0) {
			// A SystemColor background is copied into the RGB holder again each time the
			// background bit is applied.
			if (fBackground instanceof SystemColor) {
				fBackgroundRGB.set(fBackground);
			}
			setPortBackground();
		}
		prepareForRendering();
	}
	public void prepareForRendering() {
		syncQuickDrawPortVisRgnToJavaClipRegion();
	}
	public void setPortBackground() {
		QuickdrawFunctions.RGBBackColor(fBackgroundRGB);
	}
	public void setPort(int mask, RectStruct updateRect) {
		setPort(mask);
		// A non-null update rectangle narrows the QuickDraw clip after the port and visible region
		// are prepared.
		if (updateRect != null) {
			QuickdrawFunctions.ClipRect(updateRect);
		}
	}
	public static final int kNoUpdate = 0;
	public static final int kRepaint = 1 << 0;
	public static final int kBlit = 1 << 1;

	public static final int kSetBgColor = 1 << 0;
	public static final int kSetFgColor = 1 << 1;
	public static final int kSetFont = 1 << 2;
	public static final int kSetPen =  1 << 3;
	public static final int kSetClip = 1 << 4;
	/**
	 * All bits set, so masking with it selects every pending change.
	 */
	public static final int kSetAll = ~0;

	/**
	 * Null tells setGeometry to use the full region rather than a specific clip.
	 */
	public static final Region kUseFullRegion = null;

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);

		// Moves the native view with the blit flag and the full region, then repositions the port
		// to the new window-relative bounds.
		int flags = QuickDrawView.kBlit;
		Rectangle geom = new Rectangle(x, y, w, h);
		Region clip = kUseFullRegion;
		setGeometry(geom, null, clip, flags);
		Rectangle r = getQDPortOriginBounds();
		qdSetPosition((short)r.x, (short)r.y, 0);
	}
	public void setGeometry(Rectangle geom, Point origin, Region clip, int flags) {
		qdSetGeometry(geom, origin, clip, flags);
	}

	RGBColorValue fForegroundRGB;
	RGBColorValue fBackgroundRGB;

	public native void setRootOffset(short x, short y);
	public native void getRootOffset(Point p);

  public RGBColorValue getForegroundRGB() {
    return fForegroundRGB;
  }

  public RGBColorValue getBackgroundRGB() {
    return fBackgroundRGB;
  }
	public void remove() {
		qdRemove();
		super.remove();
	}

	/**
	 * Only marks the font as pending for the next setPort and always reports success.
	 */
	public synchronized boolean _setFont(Font newFont) {
		fPendingPortChanges |= kSetFont;
		return true;
	}


	String getSubportDescription() {
		// Uppercase hexadecimal form of the sub-port handle.
		String s = Integer.toHexString(fSubPort).toUpperCase();
		return s;
	}
	public String toString() {
		String base = super.toString();
		return base;
	}
}
