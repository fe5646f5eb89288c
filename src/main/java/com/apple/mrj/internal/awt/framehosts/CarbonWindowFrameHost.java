/*
 * Hosts an AWT frame, dialog or plain window in a native Carbon window through the buckyball
 * Window wrapper. The constructor turns the AWT component's bounds into a content rectangle. It
 * shifts y for full-screen or menu-bar placement and trims the estimated theme insets, then
 * creates a sheet or a standard window. It also installs event handlers and drag callbacks under
 * CarbonLock. Native window, mouse, drag and update events come back through the handle methods,
 * which pass them to the SimpleFramePeer, some of them through posted events. fInsets starts as a
 * theme-metric estimate, initialize replaces it with measured bounds, and setResizable adjusts it.
 * initiateDispose hides the window, drops the handlers and native window, and leaves fWindow null.
 */
package com.apple.mrj.internal.awt.framehosts;

import com.apple.buckyball.app.EventHandler;
import com.apple.buckyball.app.KeyEventHandler;
import com.apple.buckyball.app.MouseEventHandler;
import com.apple.buckyball.app.NakedWindow;
import com.apple.buckyball.app.SheetWindow;
import com.apple.buckyball.app.TextInputEventHandler;
import com.apple.buckyball.app.Window;
import com.apple.buckyball.app.WindowEvent;
import com.apple.buckyball.app.WindowEventHandler;
import com.apple.buckyball.util.Point;
import com.apple.buckyball.util.Rect;
import com.apple.buckyball.util.TB;
import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.events.MacKeyboard;
import com.apple.mrj.internal.awt.frames.SimpleFramePeer;
import com.apple.mrj.internal.awt.frames.VFramePeer;
import com.apple.mrj.internal.awt.publicpeers.VToolkit;
import com.apple.mrj.internal.awt.util.Deferred;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.AppearanceFunctions;
import com.apple.mrj.macos.generated.DragFunctions;
import com.apple.mrj.macos.generated.DragReceiveHandlerClosureUPP;
import com.apple.mrj.macos.generated.DragReceiveHandlerInterface;
import com.apple.mrj.macos.generated.DragTrackingHandlerClosureUPP;
import com.apple.mrj.macos.generated.DragTrackingHandlerInterface;
import com.apple.mrj.macos.generated.IconRefOpaque;
import com.apple.mrj.macos.generated.MacWindowFunctions;
import com.apple.mrj.macos.generated.MenuFunctions;
import com.apple.mrj.macos.generated.QuickdrawFunctions;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.generated.RgnHandleOpaque;
import com.apple.mrj.macos.generated.ThemeWindowMetricsStruct;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.peer.WindowPeer;
import java.security.AccessController;

import jdk13.sun.security.action.LoadLibraryAction;

import sun.awt.AWTAccessor;
import sun.awt.im.InputMethodWindow;

public class CarbonWindowFrameHost extends CarbonFrameHost
        implements DragTrackingHandlerInterface, DragReceiveHandlerInterface
{
    /**
     * When this property is "true" (the default), the grow box sits inside the content area.
     * Otherwise the bottom inset and window height grow by fGrowBoxHeight.
     */
    public static final String kPropGrowboxIntrudes = "com.apple.mrj.application.growbox.intrudes";
    /**
     * When this property is "true", a modal dialog whose native parent is visible is created as a
     * sheet on that parent.
     */
    public static final String kPropUseSheets = "com.apple.mrj.application.use-sheets";
    // fields
    private DragTrackingHandlerClosureUPP fDragHandler;
    private DragReceiveHandlerClosureUPP fDropHandler;
    /**
     * Distance from structure edge to content edge on each side. It is estimated in the
     * constructor, replaced from measured bounds in initialize and adjusted by setResizable.
     * getInsets hands out clones only.
     */
    private Insets fInsets;
    private boolean fGrowboxIntrudes;
    /**
     * Set only in the constructor, and only for a modal dialog with the sheets property on and a
     * visible parent. showHide reads it to fix up activation.
     */
    private boolean fIsSheet;
    /**
     * The window a sheet belongs to, kept here because the peer lets go of its component before
     * it disposes this host.
     */
    private Component fSheetOwner;
    /**
     * Height of the grow box: 0 for classes 13, 5 and kSimpleWindowClass, 10 for the utility class
     * and 15 otherwise. It also sets the minimum content size.
     */
    private int fGrowBoxHeight;
    /**
     * Class used for plain windows that are neither frame nor dialog. getWindowInitialInsets gives
     * it zero insets and no grow box.
     */
    private static int kSimpleWindowClass = 18;
    // Carbon window event kinds handled by this host
    private static final int[] kMyWindowEvents = new int [] {
            1, 5, 6, 26, 27, 37, 67, 70, 72, 75, 76, 24, 78, 81, 82
    };
    /**
     * Menu bar height shared by all hosts; -1 means GetMenuBarHeight has not fetched it yet.
     */
    public static int sMenuBarHeight = -1;

    // constructor
    public CarbonWindowFrameHost(VFramePeer peer) {
        super(peer);

        // The AWT window this host shows; its location, size and parent drive the native window
        // created below.
        Component target = ((EventHandlingComponentPeer)fPeer).getComponent();
        java.awt.Point loc;
        Dimension size;
        int attr = 31; // close, zoom, collapse and resize boxes
        boolean modal = false;
        int windowCreationClass = 6; // document window class
        String title;

        String liveResizingProperty = "com.apple.mrj.application.live-resize";
        boolean isAccelerated = VToolkit.getSystemProperty("com.apple.hwaccel", "false").equals("true");
        boolean isInitNoLiveResize = VToolkit.getSystemProperty("com.apple.mrj.application.live-resize", "false").equals("true");
        boolean isLiveResize = VToolkit.getSystemProperty(liveResizingProperty, "true").equals("true") && isAccelerated;
        // Only isInitNoLiveResize decides the live-resize attribute and fLiveResizing.
        // handleBoundsChanging later reads fLiveResizing to choose how to prepare the peer.
        if (isInitNoLiveResize) {
            attr |= 0x10000000; // live resize
        }
        fLiveResizing = isInitNoLiveResize;

        java.awt.Window owner = null;
        // awtToNativeWindow yields 0 when the AWT parent is null, has no VFramePeer, or has no
        // Carbon host. The sheet check below needs a non-null, visible parent.
        com.apple.buckyball.app.Window parent = com.apple.buckyball.app.Window.
                getWindowFromPtr(awtToNativeWindow((java.awt.Window)target.getParent()));

        // Attributes start at 31 and each kind of peer clears bits. A non-resizable frame does 31
        // & ~0x16, leaving 9.
        if (((SimpleFramePeer)peer).isFrame()) {
            Frame eFrame = (Frame)target;
            title = eFrame.getTitle();

            if (!eFrame.isResizable())
                attr &= ~(0x10 | 6); // no resize box, no zoom

            // Input method windows use the utility class. getWindowInitialInsets then picks theme
            // type 8 and a grow box height of 10.
            if (eFrame instanceof InputMethodWindow) {
                windowCreationClass = 8; // utility window class
            }
        } else if (((SimpleFramePeer)peer).isDialog()) {
            Dialog eDialog = (Dialog)target;

            title = eDialog.getTitle();

            // A resizable modal dialog ends with 31 & ~8 & ~6 = 17, and a non-resizable one with
            // 1. A modeless dialog only loses zoom, giving 25 or 9.
            if (eDialog.isModal())
            {
                modal = true;
                if ("true".equals(VToolkit.getSystemProperty(kPropUseSheets, "false"))) {
                    if (parent != null && parent.isVisible()) {
                        fIsSheet = true;
                        fSheetOwner = target.getParent();
                    }
                }

                attr &= ~8;	// no collapse box
            }

            attr &= ~6; // no zoom

            if (!eDialog.isResizable())
                attr &= ~0x10;
        } else { // plain window
            // Plain windows get no title and no attributes. With kSimpleWindowClass they also get
            // zero insets.
            windowCreationClass = kSimpleWindowClass;
            title = "";
            attr = 0;
        }

        loc = target.getLocation();
        size = target.getSize();

        // adjustVertical returns 0 for a full-screen-sized window, or the menu bar height when the
        // window would start under the menu bar.
        int yPos = adjustVertical(loc, size);
        // r spans the full AWT bounds; the insets below shrink it to the content area. Example:
        // loc (100,50), size 400x300 and a top inset of 22 give top 72 and bottom 350.
        Rect r = new Rect(loc.x, yPos, loc.x + size.width, yPos + size.height); // client height...

        // Must run before the adjustment, because it fills fInsets and fGrowBoxHeight, which are
        // null and 0 until then.
        getWindowInitialInsets(target, windowCreationClass);

        //adjust
        r.top    += fInsets.top;
        r.left   += fInsets.left;
        r.right  -= fInsets.right;
        r.bottom -= fInsets.bottom;

        // For a resizable window this adds back the grow-box share that getWindowInitialInsets put
        // into fInsets.bottom.
        if (!fGrowboxIntrudes)
            r.bottom += fGrowBoxHeight;

        // Continuing the example: 350 - 72 + 22 = 300, the AWT height again.
        fWindowHeight = r.bottom - r.top + fInsets.top; // add back the insets to get at the true graphics area height.

        // SheetWindow takes only the width and height of r, no position. The other two
        // constructors receive the whole rectangle and the class.
        if (fIsSheet)
            fWindow = new SheetWindow(parent, r.width(), r.height());
        else if (windowCreationClass == 5)
            fWindow = new NakedWindow(parent, r, windowCreationClass, attr); // parent added
        else
            fWindow = new com.apple.buckyball.app.Window(title, parent, r, windowCreationClass, attr, modal); // parent added

        int windowRef = fWindow.getWindowPtr();

        // Only plain windows get activation scope 0; frames and dialogs keep the window's default
        // scope.
        if (((SimpleFramePeer)peer).isWindow())
            MacWindowFunctions.SetWindowActivationScope(windowRef, 0); // activation scope none
        // start out with the window marked unmodified
        MacWindowFunctions.SetWindowModified(windowRef, false);

        // set up event handlers...
        fHandlers = new EventHandler[4];
        fHandlers[0] = new WindowEventHandler(fWindow, this, kMyWindowEvents);
        fHandlers[1] = new MouseEventHandler(fWindow, this, kMyMouseEvents);
        fHandlers[2] = new KeyEventHandler(fWindow, this, kMyKeyEvents);
        fHandlers[3] = new TextInputEventHandler(fWindow, this);

        // let's set up the dragging handlers
        fDragHandler = new DragTrackingHandlerClosureUPP(this);
        fDropHandler = new DragReceiveHandlerClosureUPP(this);

        // Installation failures are only logged, so the window still works without drag support.
        // The finally block releases the lock even if an install call throws.
        try {
            CarbonLock.acquire();
            int err;
            err = DragFunctions.InstallTrackingHandler(fDragHandler.getProc(), windowRef, 0);
            if (err != 0)
                System.err.println("CarbonWindowFrameHost: InstallTrackingHandler returned " + err);
            err = DragFunctions.InstallReceiveHandler(fDropHandler.getProc(), windowRef, 0);
            if (err != 0)
                System.err.println("CarbonWindowFrameHost: InstallReceiveHandler returned " + err);
        }
        finally {
            CarbonLock.release();
        }
    }

    public boolean getGrowBoxIntrudes() { return fGrowboxIntrudes; }

    public String toString() { return("\n   CarbonWindowFrameHost, fWindow = " + fWindow); }

    /**
     * Runs its body only while fInsets is null. It measures the theme structure region around a
     * 100x100 content rectangle at the origin, and how far that region extends past the rectangle
     * gives the insets.
     */
    private void getWindowInitialInsets(Component target, int windowClass)
    {
        if (fInsets == null) {
            fInsets = new Insets(0,0,0,0);

            // Classes 13 and 5 and plain windows get all-zero insets and no grow box, skipping the
            // theme query.
            if (windowClass == 13 || windowClass == 5 || windowClass == kSimpleWindowClass)
            {
                fGrowBoxHeight = 0;
                return;
            }
            // measure the theme structure region around a fixed content rectangle
            int contentRectSize = 100;
            RectStruct theContentRect = new RectStruct();
            theContentRect.setLeft((short)0);
            theContentRect.setTop((short)0);
            theContentRect.setRight((short)contentRectSize);
            theContentRect.setBottom((short)contentRectSize);
            boolean enabled = target.isEnabled();

            ThemeWindowMetricsStruct metric = new ThemeWindowMetricsStruct();
            metric.setMetricSize((short)12);

            // establish defaults
            int themeWindowType = 0; // document window
            fGrowBoxHeight = 15;
            if (windowClass == 4) { // movable modal window class
                themeWindowType = 2; // movable dialog window
            } else if (windowClass == 8) { // utility window class
                themeWindowType = 8; // utility window
                fGrowBoxHeight = 10;
            }

            RectStruct structureRect = new RectStruct();

            // The region is created, measured and disposed while holding CarbonLock, and the lock
            // is released even on failure.
            try {
                CarbonLock.acquire();
                RgnHandleOpaque structureRgn = new RgnHandleOpaque(QuickdrawFunctions.NewRgn());

                AppearanceFunctions.GetThemeWindowRegion((short)themeWindowType, theContentRect, ((enabled) ? 1 : 0), metric, 128, (short)32, structureRgn);

                QuickdrawFunctions.GetRegionBounds(structureRgn, structureRect);

                QuickdrawFunctions.DisposeRgn(structureRgn);
            }
            finally {
                CarbonLock.release();
            }

            // Example: structure bounds (-1,-22)-(101,101) give left 1, top 22, right 1 and bottom
            // 1.
            fInsets.left = -structureRect.getLeft(); // left offset
            fInsets.top = -structureRect.getTop(); // offset of top into structure
            fInsets.right = structureRect.getRight() - contentRectSize; // offset of right into structure
            fInsets.bottom = structureRect.getBottom() - contentRectSize; // offset of bottom into structure

            java.io.File file = null;

            // Same grow-box rule as initialize: a non-intruding grow box on a resizable window
            // enlarges the bottom inset.
            fGrowboxIntrudes = "true".equals(VToolkit.getSystemProperty(kPropGrowboxIntrudes, "true"));
            if (!fGrowboxIntrudes && ((SimpleFramePeer)fPeer).isResizeable())
                fInsets.bottom += fGrowBoxHeight;
        }
    }


    /**
     * Replaces the estimate with measured insets: structure bounds (true) minus content bounds
     * (false). Example: structure (100,50)-(500,350) and content (100,72)-(500,350) give
     * Insets(22,0,0,0). The grow-box adjustment is reapplied because the new Insets object lacks
     * it. Then the peer learns the current visibility.
     */
    public void initialize() {
        super.initialize();
        Rect s = fWindow.getBounds(true);
        Rect c = fWindow.getBounds(false);
        fInsets = new Insets(c.top-s.top, c.left-s.left, s.bottom-c.bottom, s.right-c.right);

        fGrowboxIntrudes = "true".equals(VToolkit.getSystemProperty(kPropGrowboxIntrudes,"true"));
        if (!fGrowboxIntrudes && ((SimpleFramePeer)fPeer).isResizeable())
            fInsets.bottom += fGrowBoxHeight;

        fPeer.handleSetVisibility(fWindow.getGrafPtr(), fWindow.isVisible());
    }

    public boolean isVisible() { return getBuckyballWindow().isVisible(); }

    /**
     * Does nothing once fWindow is null, so a second call is harmless. It hides first, then
     * disposes the handlers so no further native events reach this host. Then it drops the drag
     * closures and the native window, and calls super last.
     */
    synchronized public void initiateDispose(java.awt.Window target)
    {
        if (fPeer != null && fWindow != null) {
            // hide before tearing down
            showHide(false);

            if (fHandlers != null) {
                for (int i = 0; i < fHandlers.length; i++) {
                    if (fHandlers[i] != null) {
                        fHandlers[i].dispose();
                        fHandlers[i] = null;
                    }
                }
            }

            if (fDragHandler != null) {
                fDragHandler.dispose();
                fDragHandler = null;
            }

            if (fDropHandler != null) {
                fDropHandler.dispose();
                fDropHandler = null;
            }

            fWindow.clientInitiateDispose();
            fWindow = null;

            super.initiateDispose(target);
        }
    }

    public Window getBuckyballWindow() { return fWindow; }

    /**
     * Finds the AWT window for a native window pointer by scanning every SimpleFramePeer for a
     * Carbon host with the same buckyball window. Returns null if the pointer is unknown or no
     * host matches.
     */
    public static java.awt.Window nativeToAWTWindow(int w)
    {
        com.apple.buckyball.app.Window bbw = Window.getWindowFromPtr(w);
        if (bbw == null)
            return (java.awt.Window)null;

        SimpleFramePeer[] frames = SimpleFramePeer.getWindowList();
        for (int i = 0; i < frames.length; i++) {
            FrameHost host = frames[i].getFrameHost();

            if (host instanceof CarbonWindowFrameHost) {
                if (((CarbonWindowFrameHost)host).getBuckyballWindow() == bbw)
                    return (java.awt.Window)((EventHandlingComponentPeer)frames[i]).getComponent();
            }
        }

        return (java.awt.Window)null; // couldn't find the corresponding window...
    }

    /**
     * Returns 0 for a null window, a missing or non-VFramePeer peer, or a host that is not a
     * CarbonFrameHost; otherwise it returns the native window pointer.
     */
    public static int awtToNativeWindow(java.awt.Window w)
    {
        if (w == null)
            return 0;

        WindowPeer peer = (WindowPeer)AWTAccessor.getComponentAccessor().getPeer(w);

        if (peer == null || !(peer instanceof VFramePeer))
            return 0;

        FrameHost host = ((VFramePeer)peer).getFrameHost();

        if (host == null || !(host instanceof CarbonFrameHost))
            // the window has no host (any more), or it is not a Carbon host
            return 0;

        return ((CarbonFrameHost)host).fWindow.getWindowPtr();
    }

    /**
     * Ignored once the host is disposed.
     */
    public void setWindowTitle(String title) {
        if (fPeer != null && fWindow != null)
            fWindow.setTitle(title);
    }

    /**
     * Needs a live fWindow. Showing a sheet activates its peer if the native window is already
     * active but the peer is not highlighted. Hiding a sheet re-sends activation to a highlighted
     * owner peer, so the owner keeps its active state.
     */
    public void showHide(boolean visible)
    {
        fWindow.setVisible(visible);

        if (fIsSheet) {
            if (visible) {
                // activate the sheet's peer if the window is active but not yet highlighted
                Window bbw = fWindow;
                if (bbw.isActive() && !((SimpleFramePeer)fPeer).isHighlighted()) {
                    fPeer.handleActivate(1);
                }
            } else {
                VFramePeer prom = (VFramePeer)AWTAccessor.getComponentAccessor().getPeer(fSheetOwner);
                if (prom != null && ((SimpleFramePeer)prom).isHighlighted()) {// keep the state
                    prom.handleActivate(1);
                }
            }
        }
    }

    /**
     * Without a peer nothing changes. Size is raised to the peer's minimum and position clamped to
     * [-32000, 32000 - size]. Example: x 40000 with w 500 becomes 31500. fWindowHeight takes the
     * requested h, and super receives the adjusted y.
     */
    public void setBounds(int x, int y, int w, int h) {
        if (fPeer == null) {
            return; // leave everything as if we were never called
        }

        // enforce minimum size
        {
            final Dimension minimum = fPeer.getMinimumSize();
            w = Math.max(minimum.width, w);
            h = Math.max(minimum.height, h);
        }

        {
            x = Math.max(-32000, Math.min(x, (32000 - w)));
            y = Math.max(-32000, Math.min(y, (32000 - h)));
        }

        // perform adjustments...
        y = adjustVertical(new java.awt.Point(x, y), new Dimension(w, h));

        fWindow.setBounds(x, y, x + w, y + h, true);
        fWindowHeight = h;

        super.setBounds(x, y, w, h);
    }

    /**
     * Returns the y to use for the window. Bounds equal to the default screen shifted up by 44, or
     * to any screen shifted up by 22, count as full-screen and give 0. Otherwise a location inside
     * the default screen with y in [0, menu bar height) is pushed down to the menu bar height.
     * Example: menu bar 22 and loc (10,5) give 22.
     */
    private int adjustVertical(java.awt.Point loc, Dimension size) {
        int yPos = loc.y;

        final int delta = 44;
        boolean fullScreenBlueBox = false;
        java.awt.Rectangle realWindowBounds = new java.awt.Rectangle(loc, size);
        java.awt.Rectangle adjusted = new java.awt.Rectangle(java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds());
        adjusted.translate(0, -delta);

        if (!realWindowBounds.equals(adjusted)) {// if the bounds don't match the default screen, check every screen
            java.awt.GraphicsDevice[] gd = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            for (int i = 0; i < gd.length; i++) {
                final java.awt.Rectangle tempRect = new java.awt.Rectangle(gd[i].getDefaultConfiguration().getBounds());
                tempRect.translate(0, -(delta / 2));

                // Only an exact match of position and size counts; a window one pixel off is
                // treated as a normal window.
                if (realWindowBounds.equals(tempRect)) {
                    fullScreenBlueBox = true;
                    yPos = 0;
                    break;
                }
            }
        } else {
            fullScreenBlueBox = true;
            yPos = 0;
        }

        final java.awt.Rectangle bounds = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
        if (!fullScreenBlueBox) {
            if (bounds.contains(loc)) {
                if (loc.y >= 0 && loc.y < GetMenuBarHeight()) { /// check for overlapping menu bar y offset
                    yPos = GetMenuBarHeight(); // push the window below the menubar
                }
            }
        }

        return yPos;
    }

    /**
     * The content origin within the host window, taken from the left and top insets.
     */
    public java.awt.Point getFrameOffsetInHost() {
        return new java.awt.Point(fInsets.left, fInsets.top);
    }

    /**
     * Fetched from the Menu Manager on first use under CarbonLock and cached in sMenuBarHeight.
     * Later calls return the cached value without asking again.
     */
    public static int GetMenuBarHeight() {
        if (sMenuBarHeight == -1) {
            try {
                CarbonLock.acquire();
                sMenuBarHeight = MenuFunctions.GetMBarHeight();
            }
            finally {
                CarbonLock.release();
            }
        }
        return sMenuBarHeight;
    }

    public int getWindowHeight() { return fWindowHeight; }

    /**
     * Sets the native modified flag under CarbonLock; needs a live fWindow.
     */
    public void setModified(boolean dirty) {
        try {
            CarbonLock.acquire();
            MacWindowFunctions.SetWindowModified(fWindow.getWindowPtr(), dirty);
        }
        finally {
            CarbonLock.release();
        }
    }

    /**
     * The peer's isResizeable must still report the old state here, or the grow-box compensation
     * is skipped. With a non-intruding grow box, the structure height and bottom inset change
     * together by fGrowBoxHeight, e.g. 300 to 315 when turning resizing on. The bits 22 (0x16) are
     * then set or cleared, and the result is always true.
     */
    public boolean setResizable(boolean on)
    {
        // compensate the window size for the grow box when it does not intrude

        if (!fGrowboxIntrudes && on != ((SimpleFramePeer)fPeer).isResizeable()) {
            Point size = fWindow.getSize(true);

            if (on) {
                size.y += fGrowBoxHeight;
                fInsets.bottom += fGrowBoxHeight;
            } else {
                size.y -= fGrowBoxHeight;
                fInsets.bottom -= fGrowBoxHeight;
            }

            fWindow.setSize(size.x, size.y, true);
        }

        int resizable = 22; // resize box and zoom

        if (on) {
            fWindow.changeWindowAttributes(resizable, 0);
        } else {
            fWindow.changeWindowAttributes(0, resizable);
        }

        return true;
    }

    public void setCollapsed(boolean collapsed) { fWindow.setCollapsed(collapsed); }
    public void setModal(boolean modal) { fWindow.setModal(modal); }

    private Point fbbPoint = new Point();

    /**
     * fbbPoint is shared scratch space, so it is locked while filled and copied, inside CarbonLock
     * as a caller that holds CarbonLock takes them. eventLoc is overwritten and returned.
     */
    public java.awt.Point getFrameGlobalPosition(java.awt.Point eventLoc) {
        if (fWindow != null) {
            try {
                CarbonLock.acquire();
                synchronized (fbbPoint) {
                    fWindow.getPosition(true, fbbPoint);
                    eventLoc.x = fbbPoint.x;
                    eventLoc.y = fbbPoint.y;
                }
            } finally {
                CarbonLock.release();
            }
        } else {
            // After dispose, eventLoc comes back unchanged.
            System.err.println("This host is probably already deleted. host :" + this);
        }

        return eventLoc;
    }

    /**
     * Callers get a clone, so they cannot alter fInsets.
     */
    public java.awt.Insets getInsets() { return (java.awt.Insets)fInsets.clone(); }

    /**
     * handleUpdate ignores its event, so null is allowed here.
     */
    public void checkUpdate() {
        handleUpdate(null);
    }

    public void nextFocus(boolean forward) { }

    /**
     * Reports the event as handled even when no peer is left.
     */
    public boolean handleShown(WindowEvent event) {
        if (fPeer != null)
            ((SimpleFramePeer)fPeer).onShownRepaint();
        return true;
    }

    /**
     * Returns false only when there is no peer. The repaint is posted for the peer and fPeer is
     * checked again at dispatch, because the host may be disposed before the deferred event runs.
     */
    public boolean handleUpdate(WindowEvent event) {
        final EventHandlingComponentPeer peer = fPeer;

        if (peer == null)
            return false;

        peer.postEventForComponent(new Deferred() {
            public void dispatch ()
            {
                if (fPeer != null)
                    ((SimpleFramePeer) fPeer).handleUpdate();
            }
        });

        return true;
    }

    /**
     * Reads fPeer once into a local and brackets the work with markInUse/doneUsingIt. Kind 5
     * counts as activation and every other kind as deactivation. Mouse tracking follows the same
     * flag, and the method always returns false.
     */
    public boolean handleActivate(WindowEvent event) {
        VFramePeer fPeerDbgHlp = fPeer;
        if (fPeerDbgHlp != null && fPeerDbgHlp.markInUse()) {
            boolean activating;
            try {
                activating = (event.getKind() == 5) ? true : false;

                /* note that we do enable mouse tracking on the window for
                         all events that make the window active.
                    */
                if (fWindow != null) {
                    fWindow.enableMouseTracking((event.getKind() == 5) ? true : false);
                    fPeerDbgHlp.handleActivate((activating) ? 1 : 0);
                }
            }
            finally {
                fPeerDbgHlp.doneUsingIt();
            }
        }
        return false;
    }

    /**
     * Takes the larger of the component's minimum and the grow-box square, then caps it at the
     * current content size and 32767. Example: minimum 10x10 with a grow box of 15 gives 15x15,
     * cut to 12 wide if the content is 12 wide.
     */
    public boolean handleGetMinimumSize(WindowEvent event) {
        java.awt.Window window = (java.awt.Window)((EventHandlingComponentPeer)fPeer).getComponent();
        if (window == null)
            return false;

        Dimension minsize = window.getMinimumSize();
        Dimension minframe = getMinimumContentSize();

        Point extent = fWindow.getSize(false); // should be in terms of client area ...

        minsize.height = Math.max(minsize.height, minframe.height);
        minsize.width = Math.max(minsize.width, minframe.width);

        minsize.height = Math.min(minsize.height, extent.y); /* never exceed the current size */
        minsize.width = Math.min(minsize.width, extent.x); /* never exceed the current size */

        minsize.width = Math.min(minsize.width, 32767);
        minsize.height = Math.min(minsize.height, 32767);

        event.setParameterPoint(1684630899, new Point(minsize.width, minsize.height)); // 'dims'

        return true;
    }

    /**
     * Caps the component's maximum size at 32767 per side before reporting it.
     */
    public boolean handleGetMaximumSize(WindowEvent event)
    {
        java.awt.Window window = (java.awt.Window)((EventHandlingComponentPeer)fPeer).getComponent();
        if (window == null)
            return false;

        Dimension maxsize = window.getMaximumSize();

        maxsize.width = Math.min(maxsize.width, 32767);
        maxsize.height = Math.min(maxsize.height, 32767);

        event.setParameterPoint(1684630899, new Point(maxsize.width, maxsize.height)); // 'dims'

        return true;
    }

    /**
     * A square of the grow box height, so the content never gets smaller than the grow box.
     */
    public Dimension getMinimumContentSize() {
        return new Dimension(fGrowBoxHeight, fGrowBoxHeight);
    }

    /**
     * Acts only when bit 1 of the attributes is clear, bit 2 is set and no handleBoundsChanged is
     * running. Example: attributes 2 qualify, 3 do not. It always returns false.
     */
    public boolean handleBoundsChanging(WindowEvent event) {
        int boundsChangeAttr = event.getParameterInt(1635021938, 1835100014); // 'attr', 'magn'

        if ((boundsChangeAttr & 1) == 0 && (boundsChangeAttr & 2) != 0 && !fHandlingBoundsChanged) {
            if (!fLiveResizing) {
                ((SimpleFramePeer)fPeer).handleBoundsChangingNoLiveResize();
            } else {
                ((SimpleFramePeer)fPeer).enterState_NoPaint_InvalidWindowHeight();
            }
        }

        return false;
    }

    /**
     * Set for the duration of handleBoundsChanged and read under this object's monitor there;
     * handleBoundsChanging reads it without the monitor.
     */
    boolean fHandlingBoundsChanged = false;

    /**
     * A nested call during handling returns at once. Otherwise attributes with bit 1 or 2 set
     * reshape the peer and mark the height valid, and any other attributes end the peer's resizing
     * state.
     */
    public boolean handleBoundsChanged(WindowEvent event) {
        boolean handlingBoundsChanged = false;

        synchronized (this) {
            handlingBoundsChanged = fHandlingBoundsChanged;
        }

        if (!handlingBoundsChanged) {
            synchronized (this) {
                fHandlingBoundsChanged = true;
            }

            int boundsChangeAttr = event.getParameterInt(1635021938, 1835100014); // 'attr', 'magn'
            if ((boundsChangeAttr & 3) != 0) {
                changeBounds();
                ((SimpleFramePeer)fPeer).enterState_NoPaint_ValidWindowHeight();
            } else {
                ((SimpleFramePeer)fPeer).setResizing(false);
            }

            synchronized (this) {
                fHandlingBoundsChanged = false;
            }
        }

        return false;
    }

    /**
     * Copies the structure bounds into the peer, resets mouse tracking for the new content area
     * and stores the structure height in fWindowHeight.
     */
    protected void changeBounds()
    {
        VFramePeer peer = fPeer;
        if (peer != null) {
            Rect bounds = fWindow.getBounds(true);

            final int newX = bounds.left;
            final int newY = bounds.top;
            final int newWidth = bounds.width();
            final int newHeight = bounds.height();

            fWindow.setupTrackingRectForWindowContent();
            fWindowHeight = newHeight;

            reshapePeer(peer, newX, newY, newWidth, newHeight);
        }
    }

    public boolean handleZoom(WindowEvent event) {
        return false;
    }

    /**
     * After a zoom the peer is reshaped to the new native bounds; the zoom request itself in
     * handleZoom is left unhandled.
     */
    public boolean handleZoomed(WindowEvent event) {
        changeBounds();
        return false;
    }

    /**
     * Posts WINDOW_CLOSING rather than closing, so the application's listeners decide. It returns
     * true even with no peer, and exceptions are printed instead of escaping into the native
     * callback.
     */
    public boolean handleClose(WindowEvent event) {
        EventHandlingComponentPeer peer = fPeer;
        if (peer == null)
            return true;

        try {
            peer.postEventForComponent(new java.awt.event.WindowEvent((java.awt.Window)peer.getComponent(), java.awt.event.WindowEvent.WINDOW_CLOSING));
        }
        catch (Throwable e) {
            // catch it
            System.out.println("AWT caught exception handling close-box click:");
            e.printStackTrace(System.out);
        }
        return true;
    }

    /**
     * Contextual menu clicks take the normal click path with button forced to 2.
     */
    public boolean handleContextualMenuSelect(WindowEvent event) {
        return handleClick(event, true);
    }

    /**
     * Only a host that takes the click tracks the mouse until the button comes up.
     */
    public boolean handleClickContentRgn(WindowEvent event) {
        boolean handled = handleClick(event, false);
        if (handled)
            setMouseHandlingFrameHost();
        return handled;
    }

    Point fCachedBBHCPoint = new Point();

    /**
     * Returns false with no peer, an inactive window, or when called on the event dispatch thread,
     * the last case with a beep. It converts global coordinates to window-relative ones, e.g.
     * event (150,200) with the window at (100,50) gives (50,150). The result is cast to short, and
     * it returns true once the click reaches the peer, even if that throws.
     */
    private boolean handleClick(WindowEvent event, boolean contextualMenu) {
        if (fPeer == null) {
            return false;
        }

        if (!fWindow.isActive()) {
            return false;
        }

        if (EventQueue.isDispatchThread()) {
            System.err.println("CarbonWindowFrameHost: Cannot handle mouse events on active EventDispatchThread");
            Toolkit.getDefaultToolkit().beep();
            return false;
        }

        /* transform eventLoc so it's relative to the window position. */
        try {
            // fCachedBBHCPoint is reused for every click instead of allocating a new point.
            fWindow.getPosition(true, fCachedBBHCPoint);
            Point eventLoc = fCachedBBHCPoint;
            eventLoc.x = event.getX() - eventLoc.x;
            eventLoc.y = event.getY() - eventLoc.y;

            short button = (short)event.getMouseButton();
            if (contextualMenu) {
                button = 2;
            }

            int x = eventLoc.x;
            int y = eventLoc.y;
            int mods = MacKeyboard.mac2awtMouseModifiersForMousePressed(event.getModifiers(), button);

            long when = secsToMillis(event.getTime());

            ((SimpleFramePeer)fPeer).handleClick((short)x, (short)y, mods, when);
        }
        catch (Throwable e) {
            // catch it
            System.out.println("AWT caught exception handling mouse event:");
            e.printStackTrace(System.out);
        }

        return true;
    }

    /**
     * Native callback. It returns -1857 once the peer is gone, otherwise the peer's result cast to
     * short. A throwable is logged and turned into a status by TB.exceptionToOSStatus.
     */
    public short DragTrackingHandler(short message, int theWindow, int handlerRefCon, int dragRef)
    {
        short err;

        try {
            VFramePeer peer = fPeer;
            if (peer == null)
                err = -1857;
            else
                err = (short)peer.handleDragTracking(message, dragRef);
        } catch (Throwable t) {
            System.err.println("Exception thrown from Carbon drag-tracking handler:");
            t.printStackTrace(System.err);
            err = (short)TB.exceptionToOSStatus(t);
        }
        return err;
    }

    /**
     * Shares the peer's drag-tracking path, passing message -1 so the peer can tell a drop from
     * tracking messages.
     */
    public short DragReceiveHandler(int theWindow, int handlerRefCon, int dragRef)
    {
        short err;

        try {
            VFramePeer peer = fPeer;
            if (peer == null)
                err = -1857;
            else
                err = (short)peer.handleDragTracking(-1, dragRef);
        } catch (Throwable t) {
            System.err.println("Exception thrown from Carbon drag-receive handler:");
            t.printStackTrace(System.err);
            err = (short)TB.exceptionToOSStatus(t);
        }
        return err;
    }

    /*
     *  Set the icon image of this window.
     */
     public void setIconImage(Image image) {
         IconRefOpaque opaque = convertImageToIcon(image);
         getBuckyballWindow().setIcon(opaque);
     }

    /**
     * Uses a BufferedImage as is. Other images are loaded fully through a MediaTracker, giving
     * null on a load error or exception, and then drawn into a new ARGB buffer. Pixels are read
     * row by row with a scan width of width, and a native result of 0 gives null.
     */
    private IconRefOpaque convertImageToIcon(Image image) {
        if (image == null)
            return null;

        BufferedImage bufferedImage;
        if (image instanceof BufferedImage) {
            bufferedImage = (BufferedImage)image;
        } else {
            // to get an image completely loaded we need a MediaTracker
            try {
                MediaTracker mt = new MediaTracker(((EventHandlingComponentPeer)fPeer).getComponent());
                mt.addImage(image, 0);
                mt.waitForID(0);
                if (mt.isErrorID(0))
                    return null;
            } catch (Exception e) {
                return null;
            }
            bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            bufferedImage.createGraphics().drawImage(image, 0, 0, null);
        }

        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();
        int[] data = new int[width * height];
        bufferedImage.getRGB(0, 0, width, height, data, 0, width);

       int ref = convertBufferToIcon(data, width, height);

       IconRefOpaque iRef = null;
       if (ref != 0) {
           iRef = new IconRefOpaque(ref);
       }
       return iRef;
    }

    /*
     * Convert an int [] of ARGB pixels to a native icon.
     * Return the raw reference, or 0 on failure.
     */
    native private static int convertBufferToIcon(int[] data, int w, int h);

    static { AccessController.doPrivileged(new LoadLibraryAction("awt")); }
}
