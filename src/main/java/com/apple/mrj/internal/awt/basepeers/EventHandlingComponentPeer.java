/*
 * Keeps a peer's geometry, visibility and focus state, and turns the toolkit's mouse, focus and
 * paint calls into AWT events that it posts through VToolkit. Bounds are relative to the parent
 * peer; getBoundsInWindow sums them up the fParent chain and caches the result, and every local,
 * window and screen conversion is built on that sum. Click counting and the button held down live
 * in static fields shared by all peers, written under the class lock by mousePressed and read by
 * newMouseEvent. initializeSetComponent has to run first, since almost every other method reads
 * fComponent or fBounds.
 */
package com.apple.mrj.internal.awt.basepeers;

import com.apple.mrj.internal.awt.events.MacKeyboard;
import com.apple.mrj.internal.awt.events.MouseWheelEvent;
import com.apple.mrj.internal.awt.events.VDragSourceContextPeer;
import com.apple.mrj.internal.awt.events.VDropTargetContextPeer;
import com.apple.mrj.internal.awt.frames.SimpleFramePeer;
import com.apple.mrj.internal.awt.frames.VFramePeer;
import com.apple.mrj.internal.awt.publicpeers.VToolkit;
import com.apple.mrj.macos.carbon.CarbonLock;
import com.apple.mrj.macos.generated.EventFunctions;
import com.apple.mrj.macos.generated.PointStruct;

import java.awt.AWTEvent;
import java.awt.BufferCapabilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;
import java.awt.image.VolatileImage;
import java.awt.peer.ComponentPeer;
import java.awt.peer.ContainerPeer;

import sun.awt.AWTAccessor;
import sun.awt.KeyboardFocusManagerPeerImpl;
import sun.awt.SunToolkit;

/**
 * Root of every component peer: the target component, its bounds in the parent peer, the parent
 * and owning window, visibility and enabled state, the in-use guard, and the AWT events the peer
 * generates for its component.
 */
public abstract class EventHandlingComponentPeer implements ComponentPeer {
	/**
	 * Set by initializeSetComponent; markInUse and isDisposed take a null here to mean the peer is
	 * disposed.
	 */
	public Component fComponent;
	/**
	 * In the parent peer's coordinates, the parent's child offset included.
	 */
	public Rectangle fBounds;
	/**
	 * Taken from the parent by addToProperPlace; getBoundsInWindow stops summing offsets at it,
	 * and the screen and global conversions call it, so they need it set.
	 */
	protected SimpleFramePeer fOwningWindow;
	protected SimpleContainerPeer fParent;
	/**
	 * Cached position in the owning window; null until getBoundsInWindow computes it again.
	 */
	protected Point fLocationInWindow;

	protected boolean fVisible = false;
	/**
	 * Cache of isFamilyVisible, valid only while fFamilyVisibilityUpToDate is true; setVisible
	 * clears that flag through invalidateFamilyVisibility.
	 */
	protected boolean fFamilyVisible;
	protected boolean fFamilyVisibilityUpToDate = false;
	protected boolean fEnabled = true;
	protected boolean fHasFocus;
	/**
	 * True from mousePressed to mouseReleased; while it is set, newMouseEvent adds
	 * sClickButtonMask to every event.
	 */
	protected boolean fMouseIsDown;

	/**
	 * One drop target context is current at a time, for all peers.
	 */
	private static VDropTargetContextPeer sDropTargetContextPeer;

	/**
	 * The last press, shared by all peers and written only inside mousePressed's lock on this
	 * class; a new press counts as a further click only if it matches these in peer, time and
	 * place.
	 */
	private static EventHandlingComponentPeer sLastClickPeer;
	private static long sLastClickWhen;
	private static Point sLastClickWhere;
	private static int sClickCount;
	/**
	 * JDK 17's down mask of the button last pressed.
	 */
	private static int sClickButtonMask;
	/**
	 * How far from the last press, in pixels, a press can count as one more click.
	 */
	private static final int kDoubleClickDistance = 4;

	public abstract void internalInvalidateBoundsAndClip();

	public abstract boolean containsButNotInChildren(int x, int y);

	public abstract VComponentPeer getHitComponent(int x, int y, Point outPoint);

	public abstract void handlePaintEvent(boolean update);

	public abstract void setCursor(Cursor cursor);

	/**
	 * The bounds are copied from the component, so later changes reach the peer only through
	 * setBounds.
	 */
	public void initializeSetComponent(Component component) {
		fComponent = component;
		fBounds = component.getBounds();
	}

	public Component getComponent() {
		return fComponent;
	}

	public SimpleFramePeer getOwningWindow() {
		return fOwningWindow;
	}

	public SimpleContainerPeer getParent() {
		return fParent;
	}

	/**
	 * The peer of the nearest ancestor component that has a container peer, lightweights
	 * skipped. A window's is its owner's.
	 */
	public SimpleContainerPeer getParentPeer() {
		// Lightweight ancestors have no SimpleContainerPeer, so the instanceof test passes over
		// them; null when no ancestor has one.
		for (Container c = fComponent.getParent(); c != null; c = c.getParent()) {
			ComponentPeer peer = AWTAccessor.getComponentAccessor().getPeer(c);
			if (peer instanceof SimpleContainerPeer)
				return (SimpleContainerPeer)peer;
		}
		return null;
	}

	/**
	 * A window peer stays a root. Any other peer goes into its parent peer right after the peer
	 * of the nearest earlier sibling component, so the parent's children follow the z-order.
	 */
	void addToProperPlace() {
		// A parentless peer, or a window peer, is left unattached here. fParent and fOwningWindow
		// are assigned before addChild and the addedToParentContainerPeer hook run.
		SimpleContainerPeer parent = getParentPeer();
		if (parent != null && !(this instanceof SimpleFramePeer)) {
			fParent = parent;
			fOwningWindow = parent.getOwningWindow();
			parent.addChild((SimpleComponentPeer)this, getPeerJustBefore(parent));
			addedToParentContainerPeer(parent);
		}
	}

	private SimpleComponentPeer getPeerJustBefore(SimpleContainerPeer parent) {
		Container container = fComponent.getParent();
		// Walks down from the z-order index just below this component. Example: at index 3, with
		// index 2 lightweight and index 1 a peer of the same parent, index 1's peer comes back;
		// getComponentZOrder gives -1 for a non-child, and the loop then never runs.
		for (int i = container.getComponentZOrder(fComponent) - 1; i >= 0; i--) {
			ComponentPeer peer = AWTAccessor.getComponentAccessor().getPeer(container.getComponent(i));
			if (peer instanceof SimpleComponentPeer && ((SimpleComponentPeer)peer).fParent == parent)
				return (SimpleComponentPeer)peer;
		}
		return null;
	}

	public void addedToParentContainerPeer(SimpleContainerPeer parent) {
	}

	/**
	 * False once the peer is disposed. Disposing does not wait for uses to end, so doneUsingIt has
	 * nothing to undo.
	 */
	public boolean markInUse() {
		return fComponent != null;
	}

	public void doneUsingIt() {
	}

	public boolean isDisposed() {
		return fComponent == null;
	}

	public boolean isVisible() {
		return fVisible;
	}

	/**
	 * Only a real change clears the cached family visibility and tells the parent.
	 */
	public void setVisible(boolean visible) {
		if (visible != fVisible) {
			fVisible = visible;
			invalidateFamilyVisibility();
			if (fParent != null)
				fParent.notifyChildChangedVisibility(this);
		}
	}

	/**
	 * Visible itself and every parent up to the window.
	 */
	public boolean isFamilyVisible() {
		if (!fFamilyVisibilityUpToDate) {
			// Recurses up the fParent chain, caching at each level; by this rule a peer with no
			// parent is never family visible.
			fFamilyVisible = fVisible && fParent != null && fParent.isFamilyVisible();
			fFamilyVisibilityUpToDate = true;
		}
		return fFamilyVisible;
	}

	public void invalidateFamilyVisibility() {
		fFamilyVisibilityUpToDate = false;
	}

	public boolean isEnabled() {
		return fEnabled;
	}

	public void setEnabled(boolean enabled) {
		fEnabled = enabled;
	}

	public boolean isFocusTraversable() {
		return false;
	}

	/**
	 * x and y are in the parent's coordinates.
	 */
	public boolean contains(int x, int y) {
		// Tests the peer's own visibility only, not its ancestors'.
		return fVisible && fBounds.contains(x, y);
	}

	public Rectangle getBounds() {
		return new Rectangle(fBounds);
	}

	public void getBounds(Rectangle r) {
		r.setBounds(fBounds);
	}

	/**
	 * The live rectangle: changing it moves the peer without invalidating any clip.
	 */
	public Rectangle getBoundsNoCopy() {
		return fBounds;
	}

	public void getBoundsInWindow(Rectangle r) {
		if (fLocationInWindow == null) {
			Point location = new Point();
			// Adds each peer's offset from this one up to, but not including, the owning window.
			// Example: a child at (5,7) inside a container at (10,20) in the window gives (15,27),
			// which is then kept in fLocationInWindow.
			for (EventHandlingComponentPeer p = this; p != null && p != fOwningWindow; p = p.fParent)
				location.translate(p.fBounds.x, p.fBounds.y);
			fLocationInWindow = location;
		}
		r.setBounds(fLocationInWindow.x, fLocationInWindow.y, fBounds.width, fBounds.height);
	}

	/**
	 * The parent's clips leave out its children, so a parent is invalidated with all of them.
	 */
	public void setBounds(int x, int y, int width, int height) {
		fBounds.setBounds(x, y, width, height);
		if (fParent != null)
			fParent.internalInvalidateBoundsAndClip();
		else
			internalInvalidateBoundsAndClip();
	}

	/**
	 * The op argument is ignored.
	 */
	public void setBounds(int x, int y, int width, int height, int op) {
		setBounds(x, y, width, height);
	}

	public Point getLocationOnScreen() {
		Point where = new Point();
		getLocationOnScreen(where);
		return where;
	}

	public void getLocationOnScreen(Point where) {
		// The window's screen position plus this peer's offset in the window, done in place on
		// where.
		fOwningWindow.getLocationOnScreen(where);
		getWindowFromLocalCoordinates(where);
	}

	/**
	 * The three conversions below all shift by the peer's offset in the window from
	 * getBoundsInWindow, subtracting it to go to local and adding it to go to window.
	 */
	public void getLocalFromWindowCoordinates(Rectangle r) {
		Rectangle b = new Rectangle();
		getBoundsInWindow(b);
		r.translate(-b.x, -b.y);
	}

	public void getLocalFromWindowCoordinates(Point pt) {
		Rectangle b = new Rectangle();
		getBoundsInWindow(b);
		pt.translate(-b.x, -b.y);
	}

	public void getWindowFromLocalCoordinates(Point pt) {
		Rectangle b = new Rectangle();
		getBoundsInWindow(b);
		pt.translate(b.x, b.y);
	}

	public void getWindowFromGlobalCoordinates(Point where) {
		fOwningWindow.getWindowFromGlobalCoordinates(where);
	}

	/**
	 * Moves local from this peer's coordinates into those of its descendant child.
	 */
	public void mapFrameToChildCoord(SimpleComponentPeer child, Point local) {
		// Subtracts each offset from child up to this peer, this one excluded. Example: a child at
		// (5,7) in a container at (10,20) in this frame turns (30,40) into (15,13).
		for (EventHandlingComponentPeer p = child; p != null && p != this; p = p.fParent)
			local.translate(-p.fBounds.x, -p.fBounds.y);
	}

	/**
	 * where, in the coordinates of the ancestor window, becomes local to this peer.
	 */
	public boolean forAncestorPointContainsButNotInChildren(VFramePeer ancestor, Point where) {
		// where is changed in place, so the caller's point ends up local to this peer.
		ancestor.mapFrameToChildCoord((SimpleComponentPeer)this, where);
		return containsButNotInChildren(where.x, where.y);
	}

	/**
	 * The deepest component of target under x,y, lightweights included; target itself when none.
	 */
	public Component getMouseEventTarget(Component target, int x, int y) {
		// x and y are in target's coordinates; findComponentAt gives null outside it, and then
		// target itself is used.
		Component found = target instanceof Container ? ((Container)target).findComponentAt(x, y) : null;
		return found != null ? found : target;
	}

	public Point getLocalMouseLocation() {
		PointStruct mouse = new PointStruct();
		try {
			CarbonLock.acquire();
			// GetMouse runs under CarbonLock, and its point is then taken as window coordinates.
			EventFunctions.GetMouse(mouse);
		} finally {
			CarbonLock.release();
		}
		Point where = new Point(mouse.getH(), mouse.getV());
		getLocalFromWindowCoordinates(where);
		return where;
	}

	public void setFocus(VComponentPeer peer) {
		fOwningWindow.setFocus(peer);
	}

	public void requestFocus() {
		fOwningWindow.setFocus((VComponentPeer)this);
	}

	/**
	 * The focus manager's request for this peer's component or one of its lightweight children:
	 * one that it cannot handle itself moves the toolkit's focus here, and the focus gained then
	 * goes on to the child.
	 */
	public boolean requestFocus(Component lightweightChild, boolean temporary, boolean focusedWindowChangeAllowed, long time, FocusEvent.Cause cause) {
		// First lets the focus manager finish a transfer among lightweights on its own; only
		// SNFH_SUCCESS_PROCEED asks the owning window to focus this peer, and a refusal returns
		// false.
		if (KeyboardFocusManagerPeerImpl.processSynchronousLightweightTransfer(fComponent, lightweightChild, temporary, focusedWindowChangeAllowed, time))
			return true;
		switch (KeyboardFocusManagerPeerImpl.shouldNativelyFocusHeavyweight(fComponent, lightweightChild, temporary, focusedWindowChangeAllowed, time, cause)) {
			case KeyboardFocusManagerPeerImpl.SNFH_SUCCESS_HANDLED:
				return true;
			case KeyboardFocusManagerPeerImpl.SNFH_SUCCESS_PROCEED:
				requestFocus();
				return true;
			default:
				return false;
		}
	}

	public boolean isFocusable() {
		return isFocusTraversable();
	}

	public void gotFocus() {
		// The flag changes at once, while the FocusEvent is only posted for later dispatch.
		fHasFocus = true;
		postEventForComponent(new FocusEvent(fComponent, FocusEvent.FOCUS_GAINED));
	}

	public void lostFocus(boolean temporary) {
		fHasFocus = false;
		postEventForComponent(new FocusEvent(fComponent, FocusEvent.FOCUS_LOST, temporary));
	}

	public void handleUpdate() {
	}

	/**
	 * A wheel turned over a peer that does not scroll goes on to its parent, as over a scroll
	 * pane's child.
	 */
	public void handleEvent(AWTEvent e) {
		switch (e.getID()) {
			case PaintEvent.PAINT:
			case PaintEvent.UPDATE:
				// UPDATE and PAINT both go to handlePaintEvent, told which one it is; other ids
				// are ignored here.
				handlePaintEvent(e.getID() == PaintEvent.UPDATE);
				break;
			case 2499:	// mouse wheel
				if (fParent != null)
					fParent.handleEvent(e);
				break;
		}
	}

	/**
	 * A press on the same peer near the last one and within the double-click time counts as one
	 * more click. A control-click is the popup trigger.
	 */
	public void mousePressed(Point where, int modifiers, long when) {
		synchronized (EventHandlingComponentPeer.class) {
			// GetDblTime is in ticks of 1/60 s, turned into milliseconds: 30 ticks give 500 ms.
			// Example: a press at (10,10) at 1000 ms and another on the same peer at (12,11) at
			// 1300 ms are 2.2 pixels apart, so the count becomes 2; any other press restarts it at
			// 1.
			if (sLastClickPeer == this && when - sLastClickWhen <= EventFunctions.GetDblTime() * 1000L / 60
					&& where.distance(sLastClickWhere) <= kDoubleClickDistance)
				sClickCount++;
			else
				sClickCount = 1;
			sLastClickPeer = this;
			sLastClickWhen = when;
			sLastClickWhere = new Point(where);
			// Only the JDK 17 down masks of the buttons are kept, for newMouseEvent to add while
			// the button stays down.
			sClickButtonMask = modifiers & (InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON2_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK);
		}
		// Set before the event is built, so the pressed event already carries the button's down
		// mask.
		fMouseIsDown = true;
		postEventForComponent(newMouseEvent(MouseEvent.MOUSE_PRESSED, when, modifiers, where.x, where.y, sClickCount, (modifiers & InputEvent.CTRL_MASK) != 0));
	}

	/**
	 * The mouse event with JDK 17's masks, which Java 1.3's cannot give: in those Meta and Alt are
	 * also buttons 3 and 2. MacKeyboard's mouse modifiers hold JDK 17's beside them, above Java
	 * 1.3's 6 bits; modifiers without them are keys alone. While the button is down, every event
	 * holds it. A press, release or click names its button, which a release and a click no longer
	 * hold.
	 */
	protected MouseEvent newMouseEvent(int id, long when, int modifiers, int x, int y, int clickCount, boolean popupTrigger) {
		// Example: Shift and button 1 from MacKeyboard come as 1|16|64|1024; ex keeps 64|1024, a
		// press names BUTTON1, and a release, with fMouseIsDown already false, drops 1024 to leave
		// 64.
		int ex = modifiers & ~0x3F;
		if (ex == 0)
			ex = MacKeyboard.awt2exModifiers(modifiers);
		if (fMouseIsDown)
			ex |= sClickButtonMask;
		int button = MouseEvent.NOBUTTON;
		if (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED) {
			// The first button found in the order 1, 2, 3 is the one named.
			button = (ex & InputEvent.BUTTON1_DOWN_MASK) != 0 ? MouseEvent.BUTTON1 : (ex & InputEvent.BUTTON2_DOWN_MASK) != 0 ? MouseEvent.BUTTON2
				: (ex & InputEvent.BUTTON3_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.NOBUTTON;
			if (id != MouseEvent.MOUSE_PRESSED && button != MouseEvent.NOBUTTON)
				ex &= ~InputEvent.getMaskForButton(button);
		}
		// Given the place on the screen, JDK 17's MouseEvent does not ask the component for it,
		// which takes the tree lock that a paint waiting for CarbonLock may hold.
		Point screen = getLocationOnScreen();
		return new MouseEvent(fComponent, id, when, ex, x, y, screen.x + x, screen.y + y, clickCount, popupTrigger, button);
	}

	public void mouseDragged(int x, int y, int modifiers, long when) {
		postEventForComponent(newMouseEvent(MouseEvent.MOUSE_DRAGGED, when, modifiers, x, y, sClickCount, false));
	}

	/**
	 * A release inside the peer also makes a click.
	 */
	public void mouseReleased(int x, int y, int modifiers, long when) {
		// Cleared before the events are built, so the released and clicked events do not get
		// sClickButtonMask back.
		fMouseIsDown = false;
		postEventForComponent(newMouseEvent(MouseEvent.MOUSE_RELEASED, when, modifiers, x, y, sClickCount, false));
		// x and y are local, so the click needs the release inside 0 to width-1 and 0 to height-1;
		// it is posted after the release.
		if (x >= 0 && y >= 0 && x < fBounds.width && y < fBounds.height)
			postEventForComponent(newMouseEvent(MouseEvent.MOUSE_CLICKED, when, modifiers, x, y, sClickCount, false));
	}

	public void mouseMoved(Point where, int modifiers) {
		postMouseEvent(MouseEvent.MOUSE_MOVED, where, modifiers);
	}

	public void mouseEntered(Point where, int modifiers) {
		postMouseEvent(MouseEvent.MOUSE_ENTERED, where, modifiers);
	}

	public void mouseExited(Point where, int modifiers) {
		postMouseEvent(MouseEvent.MOUSE_EXITED, where, modifiers);
	}

	private void postMouseEvent(int id, Point where, int modifiers) {
		// Moves, enters and exits are stamped with the current time and carry a click count of 0.
		postEventForComponent(newMouseEvent(id, System.currentTimeMillis(), modifiers, where.x, where.y, 0, false));
	}

	public void mouseWheelMoved(Point where, int wheelRotation, int modifiers) {
		// The screen point is passed in, as in newMouseEvent, for the same reason.
		Point screen = getLocationOnScreen();
		postEventForComponent(new MouseWheelEvent(fComponent, System.currentTimeMillis(), modifiers, where.x, where.y, screen.x + where.x, screen.y + where.y, wheelRotation));
	}

	/**
	 * The button went down in this peer and has not come up yet.
	 */
	public boolean stillDown() {
		return fMouseIsDown;
	}

	public void postEventForComponent(AWTEvent e) {
		VToolkit.postEvent(this, e);
	}

	/**
	 * Waits until the event has been dispatched on its component's event thread.
	 */
	public void postAndHandleEvent(AWTEvent e) {
		VToolkit.postAndHandleEvent(SunToolkit.targetToAppContext(fComponent), e, 0);
	}

	/**
	 * The drag this application is tracking, null when none.
	 */
	public static VDragSourceContextPeer getDragSourceContextPeer() {
		// Read from a static field of VDragSourceContextPeer, so it is the same for every peer.
		return VDragSourceContextPeer.sActivePeer;
	}

	public VDropTargetContextPeer getDropTargetContextPeer() {
		return sDropTargetContextPeer;
	}

	/**
	 * Static, so setting it on any peer replaces it for all of them, and
	 * resetDropTargetContextPeer clears it.
	 */
	public void setDropTargetContextPeer(VDropTargetContextPeer peer) {
		sDropTargetContextPeer = peer;
	}

	public static void resetDropTargetContextPeer() {
		sDropTargetContextPeer = null;
	}

	public void updateCursorImmediately() {
		setCursor(fComponent.getCursor());
	}

	public boolean handlesWheelScrolling() {
		return false;
	}

	public boolean isObscured() {
		return false;
	}

	public boolean canDetermineObscurity() {
		return false;
	}

	/**
	 * No volatile images or back buffers: the buffer methods below return null or do nothing.
	 */
	public VolatileImage createVolatileImage(int width, int height) {
		return null;
	}

	public void createBuffers(int numBuffers, BufferCapabilities caps) {
	}

	public Image getBackBuffer() {
		return null;
	}

	public void flip(int x1, int y1, int x2, int y2, BufferCapabilities.FlipContents flipAction) {
	}

	public void destroyBuffers() {
	}

	public void reparent(ContainerPeer newContainer) {
	}

	/**
	 * reparent does nothing, which this reports as unsupported.
	 */
	public boolean isReparentSupported() {
		return false;
	}

	public void layout() {
	}

	public void beginLayout() {
	}

	public void endLayout() {
	}

	public void applyShape(sun.java2d.pipe.Region shape) {
	}

	public void setZOrder(ComponentPeer above) {
	}

	public boolean updateGraphicsData(GraphicsConfiguration gc) {
		return false;
	}
}
