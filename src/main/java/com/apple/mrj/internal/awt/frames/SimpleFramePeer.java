/*
 * Base peer shared by AWT Frame, Dialog and plain Window targets, joining the Java component to a
 * native FrameHost that subclasses supply through getHostForFramePeer. Construction settles size,
 * position and colors and then creates the host. setVisible, setBounds and fromHostSetBounds keep
 * Java bounds and the host in step, and queue catchUp on the component's event queue to validate
 * and repaint after a size change. Static state holds the initialized peers in sWindows (modal and
 * shown-over-modal peers are moved to its end), the one focused window and the mouse target shared
 * by all frames. acquireWindowFocus and loseWindowFocus move focus, menus and activation events
 * between peers, and a FocusCorrectionEvent posted when the focused window hides picks its
 * replacement.
 */
package com.apple.mrj.internal.awt.frames;

import com.apple.mrj.dnd.IncomingDrag;
import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.basepeers.SimpleComponentPeer;
import com.apple.mrj.internal.awt.basepeers.SimpleContainerPeer;
import com.apple.mrj.internal.awt.basepeers.VComponentPeer;
import com.apple.mrj.internal.awt.basepeers.VContainerPeer;
import com.apple.mrj.internal.awt.framehosts.CarbonControlFrameHost;
import com.apple.mrj.internal.awt.framehosts.CarbonWindowFrameHost;
import com.apple.mrj.internal.awt.framehosts.FrameHost;
import com.apple.mrj.internal.awt.graphics.AreaWithRectangleList;
import com.apple.mrj.internal.awt.graphics.CGSGraphics;
import com.apple.mrj.internal.awt.graphics.FlushLink;
import com.apple.mrj.internal.awt.graphics.FlushableFrame;
import com.apple.mrj.internal.awt.graphics.GraphicsRenderingInfo;
import com.apple.mrj.internal.awt.publicpeers.VMenuBarPeer;
import com.apple.mrj.internal.awt.publicpeers.VToolkit;
import com.apple.mrj.internal.awt.util.Deferred;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.peer.ComponentPeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.WindowPeer;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;

import sun.awt.AWTAccessor;
import sun.awt.SunToolkit;
import sun.awt.im.InputMethodWindow;

/*
 * Abstract superclass for all frame peers.
 */
public abstract class SimpleFramePeer extends VContainerPeer implements WindowPeer, FramePeer, DialogPeer, FlushableFrame {
	/**
	 * Taken from the static counter at construction, so peers get increasing ids; it only shows up
	 * in toString.
	 */
	int fID = sID++;

	private static final int kNotSet = 0;
	private static final int kNormal = 1;
	private static final int kUtility = 2;
	private static final int kFloating = 3;
	/**
	 * Cached by getFrameType, which resolves kNotSet on first use; isTitleBarFrame tests it
	 * against kNormal.
	 */
	int fFrameType = kNotSet;

	public final static String kPropGrowboxWindowsHidden = "com.apple.mrj.application.growbox.windowshidden";
	public final static String kPropGrowboxDialogsHidden = "com.apple.mrj.application.growbox.dialogshidden";
	public final static int kGrowBoxSize = 15;
	final static public String kPropWindowAlpha = "com.apple.windowalpha";
	final static public String kPropDialogAlpha = "com.apple.dialogalpha";
	final static public String kPropUIScale = "com.apple.uiscale";

	static int sID = 0;
	static boolean sGrowBoxHiddenForWindows;
	static boolean sGrowBoxHiddenForDialogs;
	// All initialized frame, dialog and window peers.
	protected static Vector sWindows = new Vector();
	/**
	 * Read under sModalLock by highlightChildWindows and setFocus, which use its last element as
	 * the modal peer that other windows must not take focus or highlight from.
	 */
	protected static Vector sModalWindows = new Vector();
	protected static int sModalCount = 0;
	protected static Object sModalLock = new Object();

	static final long kAutoFlushInterval = 500;

	/* ----------------- DEBUGGING VARIABLES ----------------- */
	public static final boolean DEBUG = false;
	public static final boolean DEBUG_MM = false;
	public static final boolean DEBUG_DRAG = false;
	public static final boolean DEBUG_FLUSH = false;

	static Dimension kDefaultSize;
	static Color kDefaultWindowBackground;
	static Color kDefaultFrameBackground;
	static Color kDefaultDialogBackground;
	static Color kDefaultModalDialogBackground;

	/**
	 * The one peer that holds window focus, or null; it is set only in acquireWindowFocus and
	 * cleared only in loseWindowFocus, both under the component tree lock.
	 */
	protected static SimpleFramePeer sFocusedWindow;
	protected static VComponentPeer sFocus;
	/**
	 * A single shared event instance: its fFramePeer is written under the event's own monitor and
	 * consumed and cleared by dispatch.
	 */
	protected static FocusCorrectionEvent sFocusCorrectionEvent = new FocusCorrectionEvent();
	/**
	 * Set by handleClick to the component hit by the press, and used by later drag and release
	 * events in whatever frame receives them.
	 */
	protected static SimpleComponentPeer sMouseTarget;

	protected abstract void doMouseTracking(int windowX, int windowY, int modifiers, boolean fullCoordinates);

	protected abstract void doMouseWheel(int windowX, int windowY, int wheelDelta, int modifiers);

	abstract EventQueue getActivationEventQueue();

	abstract void installMenus(SimpleFramePeer fp);

	abstract void removeMenus(SimpleFramePeer fp);

	public abstract boolean isFrameEmbedded();

	public abstract void handleKeys(String charsStr, byte vkey, byte unmodifiedVkey, int action, boolean repeating);

	public abstract void setState(int state);

	public abstract void setMenuBar(MenuBar mb);

	public abstract int getWindowID();

	protected FrameHost fHost;
	public Rectangle fFrameLocalBounds;
	protected boolean fHighlighted;
	protected boolean fCollapsed;
	protected VComponentPeer fFocus;
	protected boolean fActivatePending = false;
	protected boolean fShown;
	/**
	 * Sticky: once the host reports the window hidden it stays false until handleUpdate sets it
	 * back to true.
	 */
	boolean fWindowShowingAccordingToOS = true;
	protected boolean fResizeable;
	protected boolean fModal;
	protected boolean fFlushingAllowed = true;
	protected boolean fFirstUpdateHandled = false;
	protected VMenuBarPeer fMenuBar;
	public static IncomingDrag sCurIncomingDrag;
	/**
	 * Cleared in initiateDispose, and isDisposed tests it for null.
	 */
	FlushLink fFlushLink = new FlushLink(this);
	private boolean inSetFocus;

	Point fLocationOnScreen = new Point();
	/**
	 * Null means no clip was set, and getHostClip then uses the whole frame.
	 */
	Rectangle fHostClip;

	abstract FrameHost getHostForFramePeer(SimpleFramePeer peer);

	protected static float sDefaultAlpha = 1.0F;
	protected static float sDialogAlpha = 1.0F;
	/**
	 * Takes the static default at construction, so an alpha property read by the static block
	 * applies to every peer built afterwards; dialogs switch to sDialogAlpha in
	 * initPositionDialog.
	 */
	protected float fAlpha = sDefaultAlpha;

	public static float sUIScaleX = 1.0F;
	public static float sUIScaleY = 1.0F;
	public static final boolean kUIScaling = true;

	/**
	 * Java sizes are multiplied by these factors before they reach the host, and click coordinates
	 * from the host are divided by them.
	 */
	public float fUIScaleX = sUIScaleX;
	public float fUIScaleY = sUIScaleY;

	static {
		// Substituted by initHandleZeroSize when a target has a zero width or height.
		kDefaultSize = new Dimension(300, 200);

		String dialogsHiddenProp = (String) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				return System.getProperty(SimpleFramePeer.kPropGrowboxDialogsHidden);
			}
		});
		String windowsHiddenProp = (String) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				return System.getProperty(SimpleFramePeer.kPropGrowboxWindowsHidden);
			}
		});
		// Only the exact string "true" hides the grow box; a missing or other value leaves the
		// flag false.
		sGrowBoxHiddenForWindows = (windowsHiddenProp != null && windowsHiddenProp.equals("true"));
		sGrowBoxHiddenForDialogs = (dialogsHiddenProp != null && dialogsHiddenProp.equals("true"));

		String windowAlphaProp = (String) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				return System.getProperty(kPropWindowAlpha);
			}
		});
		String uiScaleProp = (String) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				return System.getProperty(kPropUIScale);
			}
		});
		String dialogAlphaProp = (String) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				return System.getProperty(kPropDialogAlpha);
			}
		});
		// A value Float.parseFloat rejects skips the remaining properties and resets sDefaultAlpha
		// to 1.0; a scale or dialog alpha parsed before the failure keeps its value.
		try {
			if (windowAlphaProp != null) {
				sDefaultAlpha = Float.parseFloat(windowAlphaProp);
			}

			if (uiScaleProp != null) {
				float scale = Float.parseFloat(uiScaleProp);
				sUIScaleX = scale;
				sUIScaleY = scale;
			}
			if (dialogAlphaProp != null) {
				sDialogAlpha = Float.parseFloat(dialogAlphaProp);
			}
		} catch (Exception e) {
			sDefaultAlpha = 1.0F;
		}
	}

	/**
	 * The steps depend on each other: size is fixed before the dialog is centred, since centring
	 * uses the size, and colors are set before the host is created and shown.
	 */
	SimpleFramePeer(Window target) {
		super(target);

		// Keeps the peer hidden until setVisible runs, whatever state the base constructor left.
		super.setVisible(false);

		Dimension size = target.getSize();
		Point pos = target.getLocation();

		// A frame peer owns its own window, so lookups of the owning window stop here.
		fOwningWindow = this;

		// Uses the size before any zero-size fix; setBounds during construction overwrites it with
		// the scaled size.
		fFrameLocalBounds = new Rectangle(size);

		size = initHandleZeroSize(target, size);
		pos = initPositionDialog(target, pos, size);
		initColors(target);
		initCreateHostReconcilePosition(target, pos, size);
	}

	/**
	 * Returns the shared kDefaultSize instance and also resizes the target, so Java and peer agree
	 * on the 300 by 200 default.
	 */
	Dimension initHandleZeroSize(Window target, Dimension size) {
		if ((size.width == 0) || (size.height == 0)) {
			size = kDefaultSize;
			target.setSize(size);
		}
		return size;
	}

	/**
	 * Only a dialog left at (0,0) is moved: on a 1440 by 900 screen a 300 by 200 dialog goes to x
	 * = (1440 - 300) / 2 = 570 and y = (900 - 200) / 3 = 233, a third of the way down.
	 */
	Point initPositionDialog(Window target, Point pos, Dimension size) {
		if (isDialog()) {
			fAlpha = sDialogAlpha;
			fModal = ((Dialog) target).isModal();
			if ((pos.x == 0) && (pos.y == 0)) {
				pos.x = ((VToolkit.sToolkit.getScreenWidth() - size.width) / 2);
				pos.y = ((VToolkit.sToolkit.getScreenHeight() - size.height) / 3);

				target.setLocation(pos);
			}
		}
		return pos;
	}

	/**
	 * Backgrounds are compared by identity, so only a null background or the very
	 * kDefaultFrameBackground instance is replaced by the default for the window's kind.
	 */
	void initColors(Window target) {
		if ((target.getBackground() == null) || (target.getBackground() == kDefaultFrameBackground)) {
			Color color;
			if (isFrame())
				color = kDefaultFrameBackground;
			else if (isDialog())
				color = fModal ? kDefaultModalDialogBackground : kDefaultDialogBackground;
			else
				color = kDefaultWindowBackground;
			target.setBackground(color);
			setBackground(color);
		}

		// Anything still null on the target is filled from the peer's own values, so the component
		// never paints with missing colors or font.
		if (target.getBackground() == null)
			target.setBackground(getBackground());
		if (target.getForeground() == null)
			target.setForeground(getForeground());
		if (target.getFont() == null)
			target.setFont(getFont());
	}

	/**
	 * setBounds runs while fHost is still null, so only Java-side bounds are set; createHost then
	 * builds the host, and the position the host reports is written back to the target.
	 */
	void initCreateHostReconcilePosition(Window target, Point pos, Dimension size) {
		setBounds(pos.x, pos.y, size.width, size.height);
		createHost();

		Point adjusted = new Point();
		this.fHost.getWindowPosition(adjusted);
		target.setLocation(adjusted.x, adjusted.y);
	}

	/**
	 * Asks the host only while the cached flag is true, so a window seen as hidden stops querying
	 * the host until handleUpdate resets the flag.
	 */
	boolean getWindowVisibleAccordingToOS() {
		if (fWindowShowingAccordingToOS) {
			fWindowShowingAccordingToOS = fHost.isVisible();
		}
		return fWindowShowingAccordingToOS;
	}

	int fResizing = 0;

	public void setResizing(boolean c) {
	}

	public boolean isResizing() {
		return fResizing > 0;
	}

	public void setFlushingAllowed(boolean v) {
		fFlushingAllowed = true;
	}

	/**
	 * Even with flushing allowed, nothing is flushed while the host says the window is hidden.
	 */
	@Override
	public boolean getFlushingAllowed() {
		return fFlushingAllowed && getWindowVisibleAccordingToOS();
	}

	/**
	 * Can replace an existing host: title and resizability are reread from the target, the old
	 * host is detached and the peer removed, and the old host is disposed only after the new one
	 * is initialized, titled and shown or hidden.
	 */
	protected void createHost() {
		String title = null;
		fResizeable = false;
		FrameHost oldhost = null;
		if (isFrame()) {
			Frame f = (Frame) fComponent;
			title = f.getTitle();
			fResizeable = f.isResizable();
		} else if (isDialog()) {
			Dialog d = (Dialog) fComponent;
			title = d.getTitle();
			fResizeable = d.isResizable();
		}

		if (fHost != null) {
			fHost.detach();
			VComponentPeer top = this;
			top.remove();
			oldhost = fHost;
			fHost = null;
		}

		// getHostForFramePeer is supplied by the subclass and must return a non-null host, as
		// initialize is called on it directly.
		fHost = getHostForFramePeer(this);

		fHost.initialize();
		if (title != null)
			setTitle(title);
		fHost.showHide(fComponent.isVisible());

		if (oldhost != null) {
			oldhost.initiateDispose(null);
		}

		// Reapplies the stored alpha, since the new host starts with a new native window.
		_setAlpha(fAlpha);
	}

	@Override
	public String toString() {
		return super.toString() + " fID = " + this.fID;
	}

	/**
	 * Registration in sWindows happens only here; initiateDispose removes it.
	 */
	@Override
	public synchronized void initialize() {
		super.initialize();
		sWindows.addElement(this);
	}

	@Override
	public void dispose() {
		// Hides before disposing so that hiding's focus handling and modal bookkeeping run while
		// the host still exists.
		synchronized (fComponent.getTreeLock()) {
			if (fVisible) {
				setVisible(false);
			}

			initiateDispose();
		}
	}

	@Override
	public void initiateDispose() {
		Window w = (Window) fComponent;

		// Focus is given up before the peer leaves sWindows, so loseWindowFocus still finds the
		// peer's component and menus.
		this.loseWindowFocus();
		sWindows.removeElement(this);
		super.initiateDispose();

		if (this.fHost != null) {
			this.fHost.initiateDispose(w);

			// Drops the pending focus correction's reference to this peer so that a later dispatch
			// does not compare against a disposed frame.
			synchronized (sFocusCorrectionEvent) {
				if (sFocusCorrectionEvent.fFramePeer == this) {
					sFocusCorrectionEvent.fFramePeer = null;
				}
			}

			// After this, isDisposed reports true, and methods that dereference fHost without a
			// null check may no longer be called.
			this.fHost = null;
			this.fFocus = null;
			this.fMenuBar = null;
			this.fFlushLink = null;
		}
	}

	public boolean isDisposed() {
		return fFlushLink == null;
	}

	public FrameHost getFrameHost() {
		return fHost;
	}

	public void handleBoundsChangingNoLiveResize() {
		setFlushingAllowed(false);

		setResizing(true);
	}

	@Override
	public void enterState_NoPaint_InvalidWindowHeight() {
		setResizing(true);
	}

	@Override
	public void enterState_NoPaint_ValidWindowHeight() {
	}

	@Override
	public void enterState_CanPaint_ValidWindowHeight() {
		setPenCanUpdate(true);
		setResizing(false);
	}

	/**
	 * Reads fHost once into a local so a concurrent dispose cannot null it between the check and
	 * the call; 0 is returned after dispose.
	 */
	@Override
	public final int getWindowHeight() {
		FrameHost host = fHost;
		if (host != null) {
			return host.getWindowHeight();
		} else {
			return 0;
		}
	}

	@Override
	public void toFront() {
		fHost.toFront();
	}

	@Override
	public void toBack() {
		fHost.toBack();
	}

	public boolean isMacWindowHighlighted() {
		return true;
	}

	/**
	 * Like setTitle, getTitle and setResizable, the host call runs only when markInUse returns
	 * true, with doneUsingIt paired in a finally block.
	 */
	@Override
	public void setModified(boolean v) {
		if (markInUse()) {
			try {
				fHost.setModified(v);
			} finally {
				doneUsingIt();
			}
		}
	}

	public void setTitle(final String t) {
		if (markInUse()) {
			try {
				fHost.setWindowTitle(t);
			} finally {
				doneUsingIt();
			}
		}
	}

	@Override
	public void setResizable(boolean resizable) {
		if (markInUse()) {
			try {
				synchronized (fComponent.getTreeLock()) {
					synchronized (this) {
						if (resizable != fResizeable) {
							// A host that cannot change resizability in place returns false, and a
							// whole new host is then built; createHost rereads resizability from
							// the target.
							if (fHost.setResizable(resizable)) {
								fResizeable = resizable;
							} else {
								createHost();
							}
						}
					}
				}
			} finally {
				doneUsingIt();
			}
		}
	}

	@Override
	public int getState() {
		return fCollapsed ? Frame.ICONIFIED : Frame.NORMAL;
	}

	protected void LOG(String location, String msg) {
	}

	/**
	 * Modality is read again because the Dialog may have changed since construction. The
	 * background switches only if it is null or still the default of the other modality, so a
	 * color chosen by the application is kept.
	 */
	void handleSetVisibleCreateDialog() {
		boolean shouldBeModal = ((Dialog) fComponent).isModal();
		if (fModal != shouldBeModal) {
			fModal = shouldBeModal;
			Color bg = getBackground();
			if ((bg == null) || ((bg == kDefaultModalDialogBackground) && !fModal)
					|| ((bg == kDefaultDialogBackground) && fModal)) {
				bg = fModal ? kDefaultModalDialogBackground : kDefaultDialogBackground;
				fComponent.setBackground(bg);
			}
			fHost.setModal(fModal);
		}
		toFront();
	}

	/**
	 * A modal dialog, or a window first shown while a modal is up, moves to the end of sWindows,
	 * after the last modal, which is where setFocus and highlightChildWindows accept it.
	 */
	void handleSetVisibleProcessWindowListAndPositionDialog() {
		if (fModal || (!fShown && isModalDialogShowing())) {
			synchronized (sWindows) {
				sWindows.removeElement(this);
				sWindows.addElement(this);
			}
		}
		// Centring repeats the constructor's rule for a dialog first shown at (0,0): x at half and
		// y at a third of the free screen space.
		if (!fShown) {
			if (isDialog()) {
				Rectangle b = fComponent.getBounds();
				if ((b.x == 0) && (b.y == 0)) {
					int x = (VToolkit.sToolkit.getScreenWidth() - b.width) / 2;
					int y = (VToolkit.sToolkit.getScreenHeight() - b.height) / 3;
					fComponent.setLocation(x, y);
				}
			}
		}
	}

	/**
	 * A plain window whose parent frame is collapsed is hidden instead of shown, so
	 * handleCollapsed can show or hide child windows just by calling setVisible(true).
	 */
	boolean checkForParentCollapsed(boolean visible) {
		if (visible && isWindow()) {
			SimpleFramePeer parentFrame = (VFramePeer) getParentFramePeer();
			if ((parentFrame != null) && parentFrame.isCollapsed())
				visible = false;
		}
		return visible;
	}

	/**
	 * Returns true only when the hidden peer was the focused window; the event then records the
	 * peer's frame so dispatch can prefer a window from the same family.
	 */
	boolean checkForFireFocusCorrectionEvent(boolean visible) {
		boolean fireFocusCorrectionEvent = false;
		if (!visible) {
			fireFocusCorrectionEvent = this == sFocusedWindow;
			loseWindowFocus();

			if (fireFocusCorrectionEvent) {
				synchronized (sFocusCorrectionEvent) {
					sFocusCorrectionEvent.fFramePeer = getFramePeer();
				}
			}
		}
		return fireFocusCorrectionEvent;
	}

	abstract void actuallyShowWindowMaintainModalCount(boolean show);

	int fInSetVisibleCount = 0;

	/**
	 * Acts only on the first call or when the requested visibility differs from the current one,
	 * so repeated calls with the same value after the first show do nothing.
	 */
	public void setVisible(boolean visible) {
		if (fComponent == null)
			return;
		visible = checkForParentCollapsed(visible);

		if ((!fShown) || (visible != isVisible())) {
			CGSGraphics.CGSSetWindowAutofill(CGSGraphics.AWT2QuartzGetConnectionID(-1), getWindowID(), 0);

			if (visible && isDialog()) {
				handleSetVisibleCreateDialog();
			}
			if (visible) {
				handleSetVisibleProcessWindowListAndPositionDialog();
			}
			// Must run before super.setVisible, while this is still the focused window, so focus
			// is released before the window disappears.
			boolean fireFocusCorrectionEvent = checkForFireFocusCorrectionEvent(visible);

			try {
				// The counter stays raised during the base setVisible and the first paint, and the
				// finally block lowers it even if painting throws.
				fInSetVisibleCount++;
				super.setVisible(visible);
				if (visible) {
					fShown = true;
					paintImmediately();
				}
			} finally {
				fInSetVisibleCount--;
			}

			// The native show or hide and the modal count are handled by the subclass only after
			// the Java-side state is updated.
			actuallyShowWindowMaintainModalCount(visible);

			// Posted on the activation queue rather than run here, so a new focus window is chosen
			// after this hide has been processed.
			if (fireFocusCorrectionEvent) {
				getActivationEventQueue().postEvent(sFocusCorrectionEvent);
			}

			// Queues a size check for the cases where the bounds changed while the window was
			// hidden.
			deferCatchUp();
		}
	}

	@Override
	public void handleUpdate() {
		// An update from the host proves the window is showing, which ends the sticky hidden state
		// used by getWindowVisibleAccordingToOS.
		fWindowShowingAccordingToOS = true;
		// The first update after creation only sets the flag; later updates repaint when
		// forceCheckBitDepth returns true, deciding again whether to use GL when a configuration
		// exists.
		if (fFirstUpdateHandled) {
			if (forceCheckBitDepth()) {
				if (this.fGraphicsConfiguration != null) {
					internalGetConfiguration().redoUseGLDecision();
				}
				setPenNeedsUpdate();
				paintImmediately();
			}
		}
		fFirstUpdateHandled = true;
	}

	/**
	 * A frame's family visibility is its own visibility, cached until the base class marks it out
	 * of date.
	 */
	@Override
	public boolean isFamilyVisible() {
		if (!fFamilyVisibilityUpToDate) {
			fFamilyVisible = fVisible;
			fFamilyVisibilityUpToDate = true;
		}
		return fFamilyVisible;
	}

	public void repurposeFrameToComponent(Component releaseTarget) {
		repurposePeerToContext(SunToolkit.targetToAppContext(releaseTarget));
	}

	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
		super.repaint(tm, x, y, width, height);
	}

	boolean fFirstNonActivatePaintImmediatelyDone = false;
	boolean fPaintingImmediately = false;

	/**
	 * Only paints while visible; fPaintingImmediately lets getShouldPaint return true during this
	 * paint even while resizing or hidden by the OS.
	 */
	@Override
	public void paintImmediately() {
		fFirstNonActivatePaintImmediatelyDone = true;
		long t = System.currentTimeMillis();
		if (isVisible()) {
			fPaintingImmediately = true;
			super.paintImmediately();
			fPaintingImmediately = false;
		}
	}

	/**
	 * A copy of the bounds last validated; catchUp and catchUpLive do work only when the current
	 * size differs from it.
	 */
	Rectangle fLastCatchUpBounds = new Rectangle(0, 0, 0, 0);

	/**
	 * Called with bounds the host reports: the peer updates its own bounds first, then the
	 * component, and posts the events that the component's reshape no longer posts for windows.
	 */
	public void fromHostSetBounds(int x, int y, int w, int h) {
		boolean moved = (fBounds.x != x) || (fBounds.y != y), resized = (fBounds.width != w) || (fBounds.height != h);
		fBounds.setBounds(x, y, w, h);
		// Frame-local bounds always start at (0,0) and carry only the size.
		fFrameLocalBounds.setBounds(0, 0, w, h);

		fComponent.reshape(fBounds.x, fBounds.y, fBounds.width, fBounds.height);
		postBoundsEvents(moved, resized);

		if (1 != 0) {
			deferCatchUp();
		} else {
			catchUp();
			enterState_CanPaint_ValidWindowHeight();
			setResizing(false);
		}
	}

	/**
	 * The catch-up runs as an event on the component's queue, after events already queued for it,
	 * rather than on the caller's thread.
	 */
	void deferCatchUp() {
		postEventForComponent(new Deferred() {
			@Override
			public void dispatch() {
				catchUp();
			}
		});
	}

	/**
	 * Same size test as catchUp, but it asks for a repaint instead of painting at once.
	 */
	void catchUpLive() {
		if (fBounds != null) {
			Rectangle bounds = fBounds.getBounds();
			if (!bounds.getSize().equals(fLastCatchUpBounds.getSize())) {
				setPenNeedsUpdate();

				fComponent.validate();
				repaint();

				fLastCatchUpBounds = bounds;
			}
		}
	}

	/**
	 * Bounds moved without a size change do not trigger validation or painting.
	 */
	void catchUp() {
		Rectangle currentBounds = fBounds;
		if (currentBounds != null && !currentBounds.getSize().equals(fLastCatchUpBounds.getSize())) {
			setPenNeedsUpdate();

			fComponent.validate();
			paintImmediately();

			// Stores a copy because fBounds is changed in place by setBounds and
			// fromHostSetBounds; keeping the reference would make every later size look already
			// handled.
			fLastCatchUpBounds = currentBounds.getBounds();
		}
	}

	/**
	 * JDK 17's Component.reshape leaves these events of a window to its peer.
	 */
	void postBoundsEvents(boolean moved, boolean resized) {
		if (resized)
			postEventForComponent(new ComponentEvent(fComponent, ComponentEvent.COMPONENT_RESIZED));
		if (moved)
			postEventForComponent(new ComponentEvent(fComponent, ComponentEvent.COMPONENT_MOVED));
	}

	/**
	 * Deferred so validation happens on the component's event queue after the current bounds
	 * change finishes.
	 */
	void deferSetBoundsValidation() {
		postEventForComponent(new DeferredValidation(this));
	}

	/**
	 * Width and height arrive unscaled and are compared and stored scaled: at fUIScaleX 2.0 a
	 * width of 300 becomes 600 in fBounds and at the host, while x and y are never scaled.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		int scaledWidth = (int) (width * this.fUIScaleX);
		int scaledHeight = (int) (height * this.fUIScaleY);

		// Nothing happens, no host call and no events, when position and scaled size already
		// match.
		if ((fBounds.x != x) || (fBounds.y != y) || (fBounds.width != scaledWidth) || (fBounds.height != scaledHeight)) {
			boolean moved = (fBounds.x != x) || (fBounds.y != y), resized = (scaledWidth != fBounds.width) || (scaledHeight != fBounds.height);
			if (fHost != null) {
				fHost.setBounds(x, y, scaledWidth, scaledHeight);
			}

			// Kept as a cached screen location without asking the host.
			fLocationOnScreen.x = x;
			fLocationOnScreen.y = y;

			// Only a size change goes through the base setBounds and schedules validation; a pure
			// move just rewrites fBounds.
			if (resized) {
				super.setBounds(x, y, scaledWidth, scaledHeight);
				deferSetBoundsValidation();
			} else {
				fBounds.reshape(x, y, scaledWidth, scaledHeight);
			}
			fFrameLocalBounds.setBounds(0, 0, scaledWidth, scaledHeight);

			// Before the first show there is no surface to update.
			if (this.fGraphicsConfiguration != null && isVisible()) {
				internalGetConfiguration().updateSurface();
			}
			// Events are posted after all state is updated, so listeners see the new bounds.
			postBoundsEvents(moved, resized);
		}
	}

	public Insets getInsets() {
		Insets i = fHost.getInsets();
		return i;
	}

	/**
	 * Keeps the current size and shifts the requested position by the host-window offset.
	 */
	public void embeddedFrameShowFrameOnlySetLocation(int x, int y) {
		Point p = getProperLocationOfFramePeer(x, y);
		setBounds(p.x, p.y, fBounds.width, fBounds.height);
	}

	// For a control host, shifts y by the host window's frame-to-content offset minus the 22-pixel title bar.
	Point getProperLocationOfFramePeer(int x, int y) {
		if (this.fHost instanceof CarbonControlFrameHost) {
			CarbonControlFrameHost host = (CarbonControlFrameHost) this.fHost;
			com.apple.buckyball.util.Point winlocal = host.getWindow().getPosition(false);
			com.apple.buckyball.util.Point winframeglob = host.getWindow().getPosition(true);
			// For example, a frame position at y 100 and a non-frame position at y 144 give 44 -
			// 22 = 22 added to y.
			int crazoffset = Math.abs(winframeglob.y - winlocal.y) - 22;
			return new Point(x, y + crazoffset);
		}
		return new Point(x, y);
	}

	@Override
	public void getLocalFromWindowCoordinates(Rectangle rect) {
	}

	@Override
	public void getLocalFromWindowCoordinates(Point pt) {
	}

	@Override
	public void getWindowFromLocalCoordinates(Point pt) {
	}

	/**
	 * Fills the caller's rectangle instead of returning one; without a set clip it covers the
	 * whole frame from (0,0).
	 */
	public void getHostClip(Rectangle r) {
		if (fHostClip != null) {
			r.setBounds(fHostClip);
		} else {
			r.setBounds(new Rectangle(0, 0, fBounds.width, fBounds.height));
		}
	}

	/**
	 * The clip is cut to the frame: on a 400 by 300 frame, (350,250,100,100) becomes
	 * (350,250,50,50).
	 */
	public void setHostClip(int x, int y, int width, int height) {
		fHostClip = fFrameLocalBounds.intersection(new Rectangle(x, y, width, height));
		internalInvalidateBoundsAndClip();
	}

	/**
	 * hidden is true for a dialog unless the dialog property is "true", and for other windows
	 * unless the window property is "true"; painting is needed only for a resizable title-bar
	 * frame on a window host whose grow box intrudes.
	 */
	public boolean getNeedsGrowBoxPainting() {
		boolean hiddenForDialogs = !sGrowBoxHiddenForDialogs && isDialog();
		boolean hiddenForWindows = (!sGrowBoxHiddenForWindows) && (!isDialog());

		boolean hidden = (hiddenForDialogs) || (hiddenForWindows);

		return (isTitleBarFrame()) && (hidden) && (isResizeable()) && ((this.fHost instanceof CarbonWindowFrameHost))
				&& (((CarbonWindowFrameHost) this.fHost).getGrowBoxIntrudes());
	}

	/**
	 * Starts from the host clip and removes the areas the window host draws itself.
	 */
	@Override
	public AreaWithRectangleList internalGetBaseClip(boolean reportUpdate) {
		Rectangle hostClip = new Rectangle();
		getHostClip(hostClip);

		AreaWithRectangleList visibleClip2 = new AreaWithRectangleList(hostClip);

		int growBoxWidth = 15;
		int growBoxHeight = 15;

		// On a window host a title-bar frame loses its top 22-pixel strip, and, when needed, the
		// 15 by 15 grow box: at 400 by 300 that is (385,285,15,15).
		if ((isTitleBarFrame()) && ((this.fHost instanceof CarbonWindowFrameHost))) {
			visibleClip2.subtract(0, 0, this.fBounds.width, 22);
			if (getNeedsGrowBoxPainting()) {
				visibleClip2.subtract(this.fBounds.width - growBoxWidth, this.fBounds.height - growBoxHeight, growBoxWidth,
						growBoxHeight);
			}
		}

		return visibleClip2;
	}

	Point fCacheGlobalPoint = new Point(0, 0);

	/**
	 * The host fills the shared cache point, so the lock keeps two callers from overwriting each
	 * other's frame position.
	 */
	@Override
	public void getWindowFromGlobalCoordinates(Point where) {
		synchronized (fCacheGlobalPoint) {
			Point framePosition = this.fHost.getFrameGlobalPosition(fCacheGlobalPoint);
			where.x -= framePosition.x;
			where.y -= framePosition.y;
		}
	}

	/**
	 * A control host places the frame below the menu bar at its bounds origin with baseline 0; any
	 * other host must be a window host, whose bottom inset becomes the baseline.
	 */
	public GraphicsRenderingInfo getGraphicsRenderingInfo() {
		int baseline;
		Point minimum;
		if (this.fHost instanceof CarbonControlFrameHost) {
			minimum = new Point(this.fBounds.x, this.fBounds.y + CarbonWindowFrameHost.GetMenuBarHeight());
			baseline = 0;
		} else {
			CarbonWindowFrameHost host = (CarbonWindowFrameHost) this.fHost;
			Insets insets = host.getInsets();
			baseline = insets.bottom;
			minimum = new Point(0, 0);
		}
		return new GraphicsRenderingInfo(baseline, getWindowHeight(), minimum.x, minimum.y, this.fBounds.width,
				this.fBounds.height);
	}

	/**
	 * After dispose, when fHost is null, the location reported is (0,0); if markInUse fails, where
	 * is left unchanged.
	 */
	@Override
	public void getLocationOnScreen(Point where) {
		if (fHost != null) {
			if (markInUse()) {
				try {
					fHost.getFrameGlobalPosition(where);
				} finally {
					doneUsingIt();
				}

			}

		} else {
			where.x = 0;
			where.y = 0;
		}
	}

	/**
	 * Adds the insets to the host's content minimum: content 100 by 50 with 22 top and no other
	 * insets gives 100 by 72.
	 */
	@Override
	public Dimension getMinimumSize() {
		Dimension min = fHost.getMinimumContentSize();
		Insets i = getInsets();
		min.width += (i.left + i.right);
		min.height += (i.top + i.bottom);
		return min;
	}

	public final void checkUpdate() {
	}

	void checkComponent(String fileName) {
		if (fComponent == null) {
			System.err.println("checkComponent!!! " + fileName);
			System.err.println("this = " + this);
		}
	}

	public void NotifyAllOfCoreGraphicsLocationUpdate() {
		notifyAll(10002);
	}

	@Override
	public FlushLink getLink() {
		return fFlushLink;
	}

	VComponentPeer fSurfaceOwner = null;

	@Override
	public VComponentPeer getSurfaceOwner() {
		return fSurfaceOwner;
	}

	@Override
	public void setSurfaceOwner(VComponentPeer x) {
		fSurfaceOwner = x;
	}

	public boolean isHighlighted() {
		return fHighlighted;
	}

	public boolean isFocusedWindow() {
		return this == sFocusedWindow;
	}

	public static SimpleFramePeer getFocusedWindow() {
		return sFocusedWindow;
	}

	/**
	 * Returns fComponent itself when it is a Frame, otherwise the nearest Frame among its parents,
	 * or null for a window that has none.
	 */
	protected Frame getFrame() {
		Frame f = null;

		if (fComponent != null) {
			Component frame = fComponent;
			while (frame != null && !(frame instanceof Frame)) {
				frame = frame.getParent();
			}
			f = (Frame) frame;
		}
		return f;
	}

	/**
	 * A Frame has no parent frame; for dialogs and windows this is the enclosing Frame's peer, or
	 * this peer when no Frame encloses it.
	 */
	public SimpleFramePeer getParentFramePeer() {
		if ((fComponent instanceof Frame)) {
			return null;
		}
		return getFramePeer();
	}

	protected SimpleFramePeer getFramePeer() {
		if ((fComponent instanceof Frame)) {
			return this;
		}
		Frame frame = getFrame();

		// The peer of the enclosing Frame is assumed to be a SimpleFramePeer.
		return frame != null ? (SimpleFramePeer) AWTAccessor.getComponentAccessor().getPeer(frame) : this;
	}

	public boolean isWindow() {
		return (!isFrame()) && (!isDialog());
	}

	public boolean isFrame() {
		return fComponent instanceof Frame;
	}

	public boolean isDialog() {
		return fComponent instanceof Dialog;
	}

	public boolean isCollapsed() {
		return fCollapsed;
	}

	public boolean isResizeable() {
		return fResizeable;
	}

	/**
	 * Returns a snapshot array taken under the list lock, so callers can iterate while peers are
	 * added or removed.
	 */
	public static SimpleFramePeer[] getWindowList() {
		synchronized (sWindows) {
			SimpleFramePeer[] windows = new SimpleFramePeer[sWindows.size()];
			sWindows.copyInto(windows);
			return windows;
		}
	}

	/**
	 * Child windows are told only when the state actually changes.
	 */
	protected void setHighlighted(boolean h) {
		if (h != fHighlighted) {
			fHighlighted = h;
			highlightChildWindows(fHighlighted);
		}
	}

	/**
	 * Compares by identity, so an equal but separate Color object is not a default.
	 */
	public static boolean isDefaultColor(Color c) {
		return (c == kDefaultWindowBackground) || (c == kDefaultFrameBackground) || (c == kDefaultDialogBackground)
				|| (c == kDefaultModalDialogBackground);
	}

	static void dumpActiveWindow() {
		if (sFocusedWindow == null) {
			System.out.println("Active Window Null");
		} else {
			sFocusedWindow.getFrame().list();
		}
	}

	/**
	 * Only frames and dialogs pass highlighting on, and only to plain windows whose parent peer is
	 * this peer's frame.
	 */
	protected void highlightChildWindows(boolean highlight) {
		if (!isFrame() && !isDialog())
			return;
		SimpleFramePeer parent = getFramePeer();

		SimpleFramePeer lastModal = null;
		// While a modal is showing, only peers after the last modal in sWindows are highlighted;
		// when none is, i stays -1 and the loop covers the whole list.
		if (highlight && isModalDialogShowing()) {
			synchronized (sModalLock) {
				if (sModalWindows.size() > 0)
					lastModal = (SimpleFramePeer) sModalWindows.lastElement();
			}
		}
		synchronized (sWindows) {
			int i = -1;
			if (lastModal != null) {
				i = sWindows.indexOf(lastModal);
			}
			// Walks from the end of the list, where recently shown peers sit, down to just after
			// the index of the last modal.
			for (int j = sWindows.size() - 1; j > i; j--) {
				SimpleFramePeer window = (SimpleFramePeer) sWindows.elementAt(j);
				if ((window.isWindow()) && (((EventHandlingComponentPeer) window).getParentPeer() == parent))
					window.notifyAll(highlight ? 1 : 0);
			}
		}
	}

	/**
	 * A forced flush ignores both the flushing flag and OS visibility.
	 */
	@Override
	public void flushAll(boolean force) {
		if (force || (getFlushingAllowed())) {
			super.flushAll();
		}
	}

	VComponentPeer getFocus() {
		return this.fFocus;
	}

	/**
	 * Posted when the focused window hides, and picks the next window to take focus among visible,
	 * highlighted peers.
	 */
	protected static class FocusCorrectionEvent extends AWTEvent implements ActiveEvent {
		protected SimpleFramePeer fFramePeer = null;

		public FocusCorrectionEvent() {
			super(new Object(), 2010);
		}

		@Override
		public void dispatch() {
			// Does nothing if another visible window already has focus by the time it runs, but
			// then leaves fFramePeer set.
			if ((SimpleFramePeer.sFocusedWindow != null)
					&& (SimpleFramePeer.sFocusedWindow.isVisible())) {
				return;
			}
			SimpleFramePeer framePeer;
			// Takes and clears the recorded frame atomically, so one hide is handled at most once.
			synchronized (this) {
				framePeer = this.fFramePeer;
				this.fFramePeer = null;
			}
			SimpleFramePeer candidate = null;
			SimpleFramePeer matchingWindowCandidate = null;
			SimpleFramePeer matchingFrameCandidate = null;
			SimpleFramePeer anyWindowCandidate = null;

			synchronized (SimpleFramePeer.sWindows) {
				// Scans from the end of sWindows. A frame or dialog of the hidden window's family
				// wins at once; otherwise the first frame or dialog of another family, then a
				// window of the same family, then any other window.
				for (int i = SimpleFramePeer.sWindows.size() - 1; i >= 0; i--) {
					SimpleFramePeer p = (SimpleFramePeer) SimpleFramePeer.sWindows.elementAt(i);

					if ((p.isHighlighted()) && (p.isVisible())) {
						// p is in the same family as us
						if (p.getFramePeer() == framePeer) {
							// p is the most privileged form of family match
							if (!p.isWindow()) {
								candidate = p;
								break;
							}
							if (matchingWindowCandidate == null) {
								matchingWindowCandidate = p;
							}
						} else {
							if (p.isWindow()) {
								if (anyWindowCandidate == null) {
									anyWindowCandidate = p;
								}
							} else if (matchingFrameCandidate == null) {
								matchingFrameCandidate = p;
							}
						}
					}
				}
			}
			if (candidate == null) {
				if (matchingFrameCandidate != null)
					candidate = matchingFrameCandidate;
				else if (matchingWindowCandidate != null)
					candidate = matchingWindowCandidate;
				else {
					candidate = anyWindowCandidate;
				}
			}
			if (candidate != null)
				candidate.acquireWindowFocus(true);
		}
	}

	public void handleMouseWheelMoved(int x, int y, int wheelRotation, int modifiers) {
		if (this.fComponent == null)
			return;
		// While a drag enters from outside, wheel and hover events are ignored.
		if (sCurIncomingDrag != null) {
			return;
		}

		doMouseWheel(x, y, wheelRotation, modifiers);
	}

	public void handleMouseOver(int x, int y, int modifiers) {
		if (this.fComponent == null)
			return;
		if (sCurIncomingDrag != null) {
			return;
		}

		doMouseTracking(x, y, modifiers, false);
	}

	/**
	 * Drags go to the target chosen by the last press even if the pointer has left it, with the
	 * point mapped into that component's coordinates.
	 */
	public void handleMouseDragged(int x, int y, int modifiers, long when) {
		if (this.fComponent == null)
			return;

		doMouseTracking(x, y, modifiers, true);

		if (sMouseTarget != null) {
			Point p = new Point(x, y);
			mapFrameToChildCoord(sMouseTarget, p);
			sMouseTarget.mouseDragged(p.x, p.y, modifiers, when);
		}
	}

	/**
	 * Unlike dragging, releases do no mouse tracking; sMouseTarget is not cleared, so it remains
	 * until the next press.
	 */
	public void handleMouseReleased(int x, int y, int modifiers, long when) {
		if (this.fComponent == null)
			return;

		if (sMouseTarget != null) {
			Point where = new Point(x, y);
			mapFrameToChildCoord(sMouseTarget, where);
			sMouseTarget.mouseReleased(where.x, where.y, modifiers, when);
		}
	}

	/**
	 * Returns true when handled, or when the component is already gone; false only when markInUse
	 * fails.
	 */
	public boolean handleClick(short x, short y, int modifiers, long when) {
		if (this.fComponent == null) {
			return true;
		}

		if (markInUse()) {
			try {
				// Host coordinates are unscaled before hit testing: x 200 at fUIScaleX 2.0 becomes
				// 100.
				short localx = (short) (x / this.fUIScaleX);
				short localy = (short) (y / this.fUIScaleY);

				Point clickPoint = new Point();

				// getHitComponent is expected to return a component even for an empty spot, since
				// mousePressed is called without a null check.
				sMouseTarget = getHitComponent(localx, localy, clickPoint);

				sMouseTarget.mousePressed(clickPoint, modifiers, when);
				return true;
			} finally {
				doneUsingIt();
			}

		}

		return false;
	}

	/**
	 * Subtracts each bounds origin from the child up to this frame: a point (50,50) for a child at
	 * (10,20) inside a panel at (5,5) becomes (35,25).
	 */
	@Override
	public void mapFrameToChildCoord(SimpleComponentPeer ep, Point local) {
		try {
			EventHandlingComponentPeer pe = ep;

			while ((pe != null) && (pe != this)) {
				local.x -= pe.fBounds.x;
				local.y -= pe.fBounds.y;

				pe = pe.getParent();
			}
		} catch (NullPointerException npe) {
			// A broken parent chain gives (0,0) instead of an exception.
			local.x = 0;
			local.y = 0;
		}
	}

	/**
	 * Plain windows get no WindowEvent from this method.
	 */
	protected void postWindowEvent(int id) {
		if (isFrame() || isDialog()) {
			postEventForComponent(new WindowEvent((Window) this.fComponent, id));
		}
	}

	public void setIconImage(Image img) {
		getFrameHost().setIconImage(img);
	}

	// The window, frame and dialog peer methods that Java 1.3 did not have.
	public void updateIconImages() {
		List<Image> icons = ((Window) fComponent).getIconImages();
		// Only the first icon image is used; an empty list clears the icon.
		setIconImage(icons.isEmpty() ? null : icons.get(0));
	}

	public void setOpacity(float opacity) {
		_setAlpha(opacity);
	}

	public void setBoundsPrivate(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
	}

	public Rectangle getBoundsPrivate() {
		return getBounds();
	}

	public void updateAlwaysOnTopState() {
	}

	public void updateFocusableWindowState() {
	}

	public void setModalBlocked(Dialog blocker, boolean blocked) {
	}

	public void updateMinimumSize() {
	}

	public void setOpaque(boolean isOpaque) {
	}

	public void updateWindow() {
	}

	public void repositionSecurityWarning() {
	}

	public void setMaximizedBounds(Rectangle bounds) {
	}

	public void emulateActivation(boolean activate) {
	}

	public void blockWindows(List<Window> windows) {
	}

	public String getTitle() {
		String title = null;

		if (markInUse()) {
			try {
				if ((this.fComponent instanceof Frame)) {
					title = ((Frame) this.fComponent).getTitle();
				}
			} finally {
				doneUsingIt();
			}
		}
		return title;
	}

	/**
	 * Reacts only to key code 9 with event id 401 and looks at the low four modifier bits: none
	 * gives 2, exactly 1 gives 3, and anything else gives 0.
	 */
	public int handleFocusTraversalEvent(KeyEvent e) {
		if ((e.getKeyCode() == 9) && (e.getID() == 401)) {
			int modBits = e.getModifiers() & 0xF;
			if (modBits == 0) {
				return 2;
			}
			if (modBits == 1) {
				return 3;
			}
		}
		return 0;
	}

	/**
	 * For a Frame the extended state is updated from getState before the event is posted, so
	 * listeners read the new state.
	 */
	public void handleCollapsed(boolean collapsed) {
		if (markInUse()) {
			try {
				if (fCollapsed != collapsed) {
					// fCollapsed must change before the child windows are revisited, because their
					// setVisible checks isCollapsed on the parent frame.
					fCollapsed = collapsed;

					int id = collapsed ? 203 : 204;
					if (isFrame())
						AWTAccessor.getFrameAccessor().setExtendedState((Frame) fComponent, getState());
					postWindowEvent(id);

					// The list is cloned under its lock and walked without it, since setVisible on
					// a child can take other locks and reorder sWindows.
					Vector fw;
					synchronized (sWindows) {
						fw = (Vector) sWindows.clone();
					}
					for (int i = fw.size() - 1; i >= 0; i--) {
						SimpleFramePeer pCurrent = (SimpleFramePeer) fw.elementAt(i);
						if ((pCurrent != null) && (pCurrent.markInUse())) {
							try {
								// Visible child windows whose peer visibility equals collapsed are
								// out of step: setVisible(true) hides them while this frame is
								// collapsed and shows them again once it is expanded.
								if ((pCurrent.isWindow())
										&& (((EventHandlingComponentPeer) pCurrent)
												.getParentPeer() == this)
										&& (((EventHandlingComponentPeer) pCurrent).fComponent
												.isVisible())
										&& (collapsed == ((EventHandlingComponentPeer) pCurrent)
												.isVisible())) {
									pCurrent.setVisible(true);
									pCurrent.postWindowEvent(id);
								}
							} finally {
								pCurrent.doneUsingIt();
							}
						}
					}
				}
				// On expanding, handleUpdate also clears the sticky hidden state and may repaint.
				if (!collapsed)
					handleUpdate();
			} finally {
				doneUsingIt();
			}
		}
	}

	boolean isModalDialogShowing() {
		return sModalCount > 0;
	}

	/**
	 * Maps 0 to 255 onto 0.0 to 1.0: 128 gives about 0.502.
	 */
	public void _setAlpha(int alpha) {
		_setAlpha(alpha / 255.0F);
	}

	public float getWindowAlpha() {
		return this.fAlpha;
	}

	/**
	 * The value is always stored, but only sent to the window when a window ID exists.
	 */
	public void _setAlpha(float alpha) {
		this.fAlpha = alpha;
		if (getWindowID() != 0)
			CGSGraphics.AWT2QuartzSetWindowAlpha(getWindowID(), this.fAlpha);
	}

	/**
	 * Focus is allowed when this window already has window focus, when no modal is showing, or
	 * when this peer sits at or after the last modal in sWindows.
	 */
	@Override
	public void setFocus(VComponentPeer elem) {
		synchronized (fComponent.getTreeLock()) {
			boolean success = true;

			boolean isInActiveWindow;
			synchronized (sModalLock) {
				isInActiveWindow = isFocusedWindow();
				success = (isInActiveWindow) || (!isModalDialogShowing());
				// When a modal is showing and this window lacks focus, sModalWindows and sWindows
				// are read together under both locks so the modal's position cannot change
				// mid-check.
				if (!success) {
					SimpleFramePeer lastModal = null;
					if (sModalWindows.size() > 0) {
						lastModal = (SimpleFramePeer) sModalWindows.lastElement();
					}
					synchronized (sWindows) {
						int i = -1;
						if (lastModal != null) {
							i = sWindows.indexOf(lastModal);
						}
						success = sWindows.indexOf(this) >= i;
					}
				}
			}
			if (success) {
				VComponentPeer currentFocus = fFocus;

				// Even setting the same element again reacquires focus when the window is not
				// active.
				if ((currentFocus != elem) || (!isInActiveWindow)) {
					fFocus = elem;
					// The old focus owner loses focus only when a different element replaces it.
					if ((currentFocus != null) && (currentFocus != elem)) {
						((EventHandlingComponentPeer) currentFocus).lostFocus(false);
					}
					if (elem != null) {
						if (isInActiveWindow) {
							elem.gotFocus();
						} else {
							// The host gives the window the focus (a window comes to the front, an
							// embedded frame's control takes the keyboard focus) unless its frame
							// family is already active. acquireWindowFocus then calls gotFocus on
							// the new fFocus.
							boolean active = false;
							SimpleFramePeer frame = getFramePeer();
							if (sFocusedWindow != null) {
								active = sFocusedWindow.getFramePeer() == frame;
							}
							if (!active) {
								fHost.requestFocus();
							}
							acquireWindowFocus(false);
						}
					}
				}
			}
		}
	}

	/**
	 * Walks from the Window's focus owner up its parents to the first component with a
	 * VComponentPeer, or null.
	 */
	VComponentPeer getFocusPeer() {
		Component comp = ((Window) fComponent).getFocusOwner();
		while (comp != null) {
			ComponentPeer peer = AWTAccessor.getComponentAccessor().getPeer(comp);
			if ((peer != null) && ((peer instanceof VComponentPeer))) {
				return (VComponentPeer) peer;
			}
			comp = comp.getParent();
		}
		return null;
	}

	/**
	 * First searches depth-first for a visible, enabled, focus-traversable component; failing
	 * that, it follows first children while they are visible and enabled and asks the last one
	 * reached for focus.
	 */
	void setDefaultFocus(boolean requestFocus) {
		checkComponent("setDefaultFocus");

		if (!requestFocus)
			return;
		if (setDefaultFocus((Container) fComponent))
			return;
		Component firstVisible = fComponent;
		synchronized (fComponent.getTreeLock()) {
			while ((firstVisible instanceof Container) && (((Container) firstVisible).getComponentCount() > 0)) {
				Component child = ((Container) firstVisible).getComponent(0);
				if ((!child.isVisible()) || (!child.isEnabled())) {
					break;
				}
				firstVisible = child;
			}
		}
		if ((firstVisible.isFocusTraversable()) || ((firstVisible instanceof Container))) {
			firstVisible.requestFocus();
		}
	}

	/**
	 * Components are tried in order, and a container's own children are searched right after the
	 * container itself fails.
	 */
	private boolean setDefaultFocus(Container container) {
		int nComponents = container.getComponentCount();
		for (int i = 0; i < nComponents; i++) {
			Component comp = container.getComponent(i);
			if ((comp.isVisible()) && (comp.isEnabled()) && (comp.isFocusTraversable())) {
				comp.requestFocus();
				return true;
			}
			if (((comp instanceof Container)) && (comp.isVisible()) && (comp.isEnabled())
					&& (setDefaultFocus((Container) comp))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The toolkit and base class are told first; cases 0 and 2 clear highlighting, 1 sets it, 3
	 * follows isMacWindowHighlighted, and other values change nothing here.
	 */
	@Override
	public void notify(int what) {
		VToolkit.notifyToolkit(what);
		super.notify(what);

		switch (what) {
			case 0:
				setHighlighted(false);
				break;
			case 1:
				setHighlighted(true);
				break;
			case 2:
				setHighlighted(false);
				break;
			case 3:
				setHighlighted(this.isMacWindowHighlighted());
		}
	}

	protected void notifyActivate(int what) {
		if (isFrame() || isDialog()) {
			// Codes 1 and 3 post the activation event and set the Swing "Frame.active" property to
			// true; all others post deactivation and set it false.
			boolean active = (what == 1) || (what == 3);
			postWindowEvent(active ? 205 : 206);

			updateComponentTreeUIActivation(fComponent, active ? Boolean.TRUE : Boolean.FALSE);
		}
	}

	/**
	 * Codes 0 and 2 drop window focus, codes 1 and 3 take it for frames and dialogs only, and 3
	 * also requires isMacWindowHighlighted.
	 */
	protected void notifyFocus(int what) {
		if (markInUse()) {
			try {
				switch (what) {
					case 0:
						loseWindowFocus();
						break;
					case 1:
						if ((isFrame()) || (isDialog())) {
							acquireWindowFocus(true);
						}
						break;
					case 2:
						loseWindowFocus();
						break;
					case 3:
						if (((isFrame()) || (isDialog())) && (isMacWindowHighlighted())) {
							acquireWindowFocus(true);
						}
						break;
					default:
				}

			} finally {
				doneUsingIt();
			}
		}
	}

	protected void acquireWindowFocus(boolean activatePeer) {
		synchronized (fComponent.getTreeLock()) {
			if (sFocusedWindow != this) {
				// Only one window holds focus: the previous one is told first, so its focus owner,
				// events and menus are released before this window installs its own.
				if (sFocusedWindow != null) {
					sFocusedWindow.loseWindowFocus();
				}
				sFocusedWindow = this;

				// Menus belong to the frame family, so a dialog or window installs its Frame's
				// menus.
				installMenus(getFramePeer());
				// A window without a remembered focus owner picks a default, but only when
				// activatePeer is true.
				if (fFocus == null)
					setDefaultFocus(activatePeer);
				else {
					fFocus.gotFocus();
				}

				if (isFrame() || isDialog()) {
					postWindowEvent(205);

					updateComponentTreeUIActivation(fComponent, Boolean.TRUE);
				}
			}
		}
	}

	protected void loseWindowFocus() {
		if (sFocusedWindow == this) {
			synchronized (fComponent.getTreeLock()) {
				// Checked again under the tree lock because another thread may have moved focus
				// since the unlocked test.
				if (sFocusedWindow == this) {
					sFocusedWindow = null;

					VComponentPeer focus = fFocus;
					if (focus != null) {
						focus.lostFocus(true);
					}
					if ((isFrame() || isDialog()) && (!isEmbedded())) {
						postWindowEvent(206);

						updateComponentTreeUIActivation(fComponent, Boolean.FALSE);
					}
					// Embedded frames skip the deactivation event, but menus are removed for every
					// peer.
					removeMenus(getFramePeer());
				}
			}
		}
	}

	/**
	 * Sets "Frame.active" on every JComponent in the tree; for a JMenu it descends into
	 * getMenuComponents, because a JMenu's items are not its child components.
	 */
	private static void updateComponentTreeUIActivation(Component c, Object activeValue) {
		if ((c instanceof JComponent)) {
			((JComponent) c).putClientProperty("Frame.active", activeValue);
		}
		Component[] children = null;
		if ((c instanceof JMenu)) {
			children = ((JMenu) c).getMenuComponents();
		} else if ((c instanceof Container)) {
			children = ((Container) c).getComponents();
		}
		if (children != null) {
			for (int i = 0; i < children.length; i++)
				updateComponentTreeUIActivation(children[i], activeValue);
		}
	}

	/**
	 * True only for kNormal, that is dialogs and frames other than InputMethodWindow.
	 */
	public boolean isTitleBarFrame() {
		return getFrameType() == 1;
	}

	/**
	 * Frames are kNormal unless they are an InputMethodWindow (kUtility), dialogs are kNormal, and
	 * plain windows are kFloating.
	 */
	int getFrameType() {
		if (fFrameType == kNotSet) {
			Component c = getComponent();
			int type = kNormal;
			if (isFrame()) {
				if ((((Frame) c) instanceof InputMethodWindow))
					type = kUtility;
			} else if (!isDialog()) {
				type = kFloating;
			}
			this.fFrameType = type;
		}
		return fFrameType;
	}

	public void onShownRepaint() {
		if (fShown)
			repaint();
	}

	public void setUIScalingValues(float scaleX, float scaleY) {
		// The new scale is stored before setBounds applies it. The width passed on is the current
		// width divided by the old scale; for example, going from 1.0 to 2.0 doubles it.
		int unscaledWidth = Math.round(fBounds.width / this.fUIScaleX);
		int unscaledHeight = Math.round(fBounds.height / this.fUIScaleY);

		this.fUIScaleX = scaleX;
		this.fUIScaleY = scaleY;

		setBounds(fBounds.x, fBounds.y, unscaledWidth, unscaledHeight);
		repaint();
	}

	/**
	 * Divides by the scale and truncates: 301 at scale 2.0 gives 150.
	 */
	public int mapScaledUIX(int x) {
		return (int) (x / this.fUIScaleX);
	}

	public int mapScaledUIY(int y) {
		return (int) (y / this.fUIScaleY);
	}

	public java.awt.Point getFrameOffsetInHost() {
		Point offset = this.fHost.getFrameOffsetInHost();
		return offset;
	}

	protected boolean fShouldPaintOnPaintEvents = true;

	public void setShouldPaintOnPaintEvents(boolean b) {
		fShouldPaintOnPaintEvents = b;
	}

	/**
	 * Painting during paintImmediately always proceeds; otherwise it waits for resizing to end and
	 * for the OS to show the window.
	 */
	public boolean getShouldPaint() {
		return (fPaintingImmediately) || ((!isResizing()) && (getWindowVisibleAccordingToOS()));
	}

	/**
	 * Unlike getShouldPaint, paint events never bypass the checks and can also be switched off
	 * through setShouldPaintOnPaintEvents.
	 */
	public boolean getShouldPaintOnPaintEvents() {
		return (this.fShouldPaintOnPaintEvents) && (!isResizing()) && (getWindowVisibleAccordingToOS());
	}

	public boolean getPeerIntersectsGrowZone(VComponentPeer peer) {
		boolean hasGrowBoxIntersection = false;
		if (getNeedsGrowBoxPainting()) {
			Rectangle peerRect = new Rectangle();
			peer.getBoundsInWindow(peerRect);
			// The grow zone is the 15 by 15 square in the frame's bottom-right corner, tested only
			// when the grow box needs painting.
			Rectangle growRect = new Rectangle(this.fBounds.width - 15, this.fBounds.height - 15, 15, 15);
			hasGrowBoxIntersection = peerRect.intersects(growRect);
		}
		return hasGrowBoxIntersection;
	}
}
