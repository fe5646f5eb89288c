package macosx;

import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The Mac OS X stand-in's Window Manager: each window has its content bounds, class, attributes,
 * port, title and visibility, and its place from front to back. Document, dialog and utility
 * windows have the theme's frame around their content (see Appearance), the other classes none.
 * The window last shown or selected is the active (hilited) one, unless its activation scope is
 * none (such a window floats, always hilited); when it is hidden, collapsed or sent behind, the
 * front one of the others that are shown becomes active. The Window Manager tells the window that
 * stops being active and the one that becomes it with window events, and a window that is
 * collapsed or expanded. While a window is app-modal, the user cannot reach the others. A window
 * shown gets the update event of its content. A sheet shows at the top of its parent's content,
 * centred, in front of it. A custom window's definition is asked for its regions, draws its frame
 * when shown, and tells where the user's press is in it.
 */
public class Windows {
	private static final int kEventClassWindow = 0x77696E64;	// 'wind'
	private static final int kEventWindowUpdate = 1;
	private static final int kEventWindowActivated = 5;
	private static final int kEventWindowDeactivated = 6;
	private static final int kEventWindowBoundsChanging = 26;
	private static final int kEventWindowBoundsChanged = 27;
	private static final int kEventWindowCollapsed = 67;
	private static final int kEventWindowExpanded = 70;
	private static final int kEventWindowClose = 72;
	private static final int kEventParamAttributes = 0x61747472;	// 'attr'
	private static final int typeUInt32 = 0x6D61676E;	// 'magn'
	private static final int kWindowBoundsChangeUserDrag = 1;
	private static final int kWindowBoundsChangeUserResize = 2;
	private static final int kWindowBoundsChangeSizeChanged = 4;
	private static final int kWindowBoundsChangeOriginChanged = 8;
	private static final short kWindowStructureRgn = 32;
	private static final short kWindowContentRgn = 33;
	private static final int kWindowActivationScopeNone = 0;
	private static final int kWindowActivationScopeAll = 2;
	private static final short kWindowMsgDraw = 0;
	private static final short kWindowMsgHitTest = 1;
	private static final short kWindowMsgGetRegion = 8;
	private static final int wNoHit = 0;
	private static final int wInContent = 1;

	private static final Map<Integer, Window> sWindows = new HashMap<Integer, Window>();
	private static final LinkedList<Integer> sOrder = new LinkedList<Integer>();
	private static final LinkedList<Integer> sModal = new LinkedList<Integer>();
	private static int sActive;

	private static class Window {
		byte[] bounds;
		int windowClass, attributes, port, def, scope = kWindowActivationScopeAll;
		String title;
		boolean visible, collapsed;
	}

	private static int newWindow(int windowClass, int attributes, byte[] bounds) {
		Window w = new Window();
		w.windowClass = windowClass;
		w.attributes = attributes;
		w.bounds = bounds.clone();
		w.port = MacOSX.newRef();
		int ref = MacOSX.newRef();
		sWindows.put(ref, w);
		sOrder.addFirst(ref);
		return ref;
	}

	/**
	 * The widths of a window's frame around its content: top, left, bottom, right; a custom
	 * window's are those of its definition's structure region around its content region.
	 */
	private static short[] frame(int window) {
		Window w = sWindows.get(window);
		if (w.def != 0) {
			ByteBuffer structure = ByteBuffer.wrap(defRegion(window, kWindowStructureRgn)), content = ByteBuffer.wrap(defRegion(window, kWindowContentRgn));
			short[] frame = new short[4];
			for (int i = 0; i < 4; i++)
				frame[i] = (short) ((i < 2 ? 1 : -1) * (content.getShort(2 * i) - structure.getShort(2 * i)));
			return frame;
		}
		short themeType = (short) (w.windowClass == 6 ? 0 : w.windowClass == 4 ? 2 : w.windowClass == 8 ? 8 : -1);
		if (themeType == -1)
			return new short[4];
		int rgn = Regions.NewRgn();
		Appearance.GetThemeWindowRegion(themeType, new byte[8], 1, new byte[6], 0, kWindowStructureRgn, rgn);
		byte[] b = new byte[8];
		Regions.GetRegionBounds(rgn, b);
		Regions.DisposeRgn(rgn);
		ByteBuffer structure = ByteBuffer.wrap(b);
		return new short[] { (short) -structure.getShort(), (short) -structure.getShort(), structure.getShort(), structure.getShort() };
	}

	private static synchronized int def(int window) {
		return sWindows.get(window).def;
	}

	/**
	 * Sends a custom window's definition a message.
	 */
	private static int message(int window, short message, int param) {
		return (Integer) Procs.call(def(window), (short) 0, window, message, param);
	}

	/**
	 * A custom window's region of a region code, as its definition makes it: Rect bytes.
	 */
	private static byte[] defRegion(int window, short regionCode) {
		int rgn = Regions.NewRgn(), rec = Memory.allocate(6);
		Memory.write(rec, ByteBuffer.allocate(6).putInt(rgn).putShort(regionCode).array());
		message(window, kWindowMsgGetRegion, rec);
		byte[] b = new byte[8];
		Regions.GetRegionBounds(rgn, b);
		Memory.DisposePtr(rec);
		Regions.DisposeRgn(rgn);
		return b;
	}

	/**
	 * Where a press at a global point is in the window: the part its definition answers for a
	 * custom window, else its content.
	 */
	static int part(int window, int h, int v) {
		return def(window) != 0 ? message(window, kWindowMsgHitTest, v << 16 | h & 0xFFFF) : wInContent;
	}

	/**
	 * The content's bounds as kept, global.
	 */
	static synchronized Rectangle content(int window) {
		ByteBuffer r = ByteBuffer.wrap(sWindows.get(window).bounds);
		int top = r.getShort(), left = r.getShort(), bottom = r.getShort(), right = r.getShort();
		return new Rectangle(left, top, right - left, bottom - top);
	}

	/**
	 * Rect bytes (top, left, bottom, right) grown by the frame widths times sign.
	 */
	private static byte[] grow(byte[] rect, short[] frame, int sign) {
		ByteBuffer r = ByteBuffer.wrap(rect);
		return ByteBuffer.allocate(8).putShort((short) (r.getShort() - sign * frame[0])).putShort((short) (r.getShort() - sign * frame[1]))
			.putShort((short) (r.getShort() + sign * frame[2])).putShort((short) (r.getShort() + sign * frame[3])).array();
	}

	/**
	 * Makes window (0 for none) the active window, unless it is one that never is.
	 */
	private static void activate(int window) {
		if (window == sActive || window != 0 && sWindows.get(window).scope == kWindowActivationScopeNone)
			return;
		if (sActive != 0)
			Events.post(Events.newEvent(kEventClassWindow, kEventWindowDeactivated), sActive);
		sActive = window;
		if (window != 0)
			Events.post(Events.newEvent(kEventClassWindow, kEventWindowActivated), window);
	}

	/**
	 * Makes the front window that is shown and not collapsed the active one.
	 */
	private static void activateFront() {
		for (int ref : sOrder) {
			Window w = sWindows.get(ref);
			if (w.visible && !w.collapsed && w.scope != kWindowActivationScopeNone) {
				activate(ref);
				return;
			}
		}
		activate(0);
	}

	/**
	 * The user moves or resizes the window to the frame bounds (global): the window gets the
	 * change as it is made and once it is done.
	 */
	private static void userSetBounds(int window, Rectangle frame, int attributes) {
		Events.send(Events.newEvent(kEventClassWindow, kEventWindowBoundsChanging, kEventParamAttributes, typeUInt32, attributes), window);
		SetWindowBounds(window, kWindowStructureRgn, ByteBuffer.allocate(8).putShort((short) frame.y).putShort((short) frame.x)
			.putShort((short) (frame.y + frame.height)).putShort((short) (frame.x + frame.width)).array());
		Events.send(Events.newEvent(kEventClassWindow, kEventWindowBoundsChanged, kEventParamAttributes, typeUInt32, attributes), window);
	}

	/**
	 * Whether an app-modal window keeps the user from window.
	 */
	static synchronized boolean isBlocked(int window) {
		return !sModal.isEmpty() && sModal.getLast() != window;
	}

	// host side

	/**
	 * The user clicks the window's close box.
	 */
	public static void close(int window) {
		Events.send(Events.newEvent(kEventClassWindow, kEventWindowClose), window);
	}

	/**
	 * The user clicks the window's collapse box, or its image in the Dock, which expands it and
	 * brings it to the front.
	 */
	public static void collapse(int window) {
		boolean collapsed = IsWindowCollapsed(window);
		CollapseWindow(window, !collapsed);
		if (collapsed)
			SelectWindow(window);
	}

	/**
	 * The user drags the window by its title bar until its top-left corner is at h, v.
	 */
	public static void drag(int window, int h, int v) {
		Rectangle frame = bounds(window);
		frame.setLocation(h, v);
		userSetBounds(window, frame, kWindowBoundsChangeUserDrag | kWindowBoundsChangeOriginChanged);
	}

	/**
	 * The user drags the window's grow box until the whole window is width by height.
	 */
	public static void resize(int window, int width, int height) {
		Rectangle frame = bounds(window);
		frame.setSize(width, height);
		userSetBounds(window, frame, kWindowBoundsChangeUserResize | kWindowBoundsChangeSizeChanged);
	}

	/**
	 * The frontmost visible window whose structure holds the global point, or 0.
	 */
	public static synchronized int windowAt(int h, int v) {
		for (int ref : sOrder)
			if (sWindows.get(ref).visible && !sWindows.get(ref).collapsed && bounds(ref).contains(h, v))
				return ref;
		return 0;
	}

	/**
	 * The active window, or 0.
	 */
	public static synchronized int active() {
		return sActive;
	}

	public static synchronized String title(int window) {
		return sWindows.get(window).title;
	}

	/**
	 * The whole window, frame and content, in global coordinates.
	 */
	public static Rectangle bounds(int window) {
		return bounds(window, kWindowStructureRgn);
	}

	/**
	 * The window's structure or content region's bounds, in global coordinates.
	 */
	static synchronized Rectangle bounds(int window, short regionCode) {
		byte[] b = new byte[8];
		GetWindowBounds(window, regionCode, b);
		ByteBuffer r = ByteBuffer.wrap(b);
		int top = r.getShort(), left = r.getShort(), bottom = r.getShort(), right = r.getShort();
		return new Rectangle(left, top, right - left, bottom - top);
	}

	// MacWindowFunctions

	public static synchronized int CreateNewWindow(int windowClass, int attributes, byte[] bounds, int[] outWindow) {
		outWindow[0] = newWindow(windowClass, attributes, bounds);
		return 0;
	}

	/**
	 * The definition is the proc of the WindowDefSpec (a type, then the proc).
	 */
	public static synchronized int CreateCustomWindow(byte[] defSpec, int windowClass, int attributes, byte[] bounds, int[] outWindow) {
		outWindow[0] = newWindow(windowClass, attributes, bounds);
		// The type in the spec is never read here, so every definition is called as a proc, where
		// Carbon also takes an object class or a proc ID by that type.
		sWindows.get(outWindow[0]).def = ByteBuffer.wrap(defSpec).getInt(4);
		return 0;
	}

	public static synchronized void DisposeWindow(int window) {
		sWindows.remove(window);
		sOrder.remove((Integer) window);
		Events.disposeTrackingRegions(window);
		// Disposing the active window leaves none active here, with no deactivate or activate
		// events, where the Window Manager makes the front one of the other visible windows
		// active.
		if (sActive == window)
			sActive = 0;
	}

	public static synchronized boolean IsValidWindowPtr(int window) {
		return sWindows.containsKey(window);
	}

	/**
	 * The structure region's bounds, or else the content's; a custom window's definition makes
	 * its regions.
	 */
	public static synchronized int GetWindowBounds(int window, short regionCode, byte[] bounds) {
		Window w = sWindows.get(window);
		// Any region code but the structure gives the content's bounds here, where Carbon gives
		// each region, such as the title bar or grow box, its own bounds.
		byte[] b = w.def != 0 ? defRegion(window, regionCode) : regionCode == kWindowStructureRgn ? grow(w.bounds, frame(window), 1) : w.bounds;
		System.arraycopy(b, 0, bounds, 0, 8);
		return 0;
	}

	public static synchronized int SetWindowBounds(int window, short regionCode, byte[] bounds) {
		Window w = sWindows.get(window);
		w.bounds = regionCode == kWindowStructureRgn ? grow(bounds, frame(window), -1) : bounds.clone();
		return 0;
	}

	public static synchronized int SetWindowActivationScope(int window, int scope) {
		sWindows.get(window).scope = scope;
		return 0;
	}

	public static synchronized int GetWindowAttributes(int window, int[] outAttributes) {
		outAttributes[0] = sWindows.get(window).attributes;
		return 0;
	}

	public static synchronized int ChangeWindowAttributes(int window, int setAttributes, int clearAttributes) {
		Window w = sWindows.get(window);
		w.attributes = (w.attributes | setAttributes) & ~clearAttributes;
		return 0;
	}

	public static synchronized void SelectWindow(int window) {
		sOrder.remove((Integer) window);
		sOrder.addFirst(window);
		activate(window);
	}

	/**
	 * A window shown in front of the other visible ones becomes the active one. A window that was
	 * hidden gets the update event of its content, queued; a custom window's definition draws
	 * its frame.
	 */
	public static void ShowWindow(int window) {
		synchronized (Windows.class) {
			if (!sWindows.get(window).visible)
				Events.post(Events.newEvent(kEventClassWindow, kEventWindowUpdate), window);
			sWindows.get(window).visible = true;
			for (int ref : sOrder) {
				if (ref == window)
					activate(window);
				if (sWindows.get(ref).visible)
					break;
			}
		}
		if (def(window) != 0)
			message(window, kWindowMsgDraw, wNoHit);
	}

	/**
	 * The sheet comes down from the top of its parent's content, centred on it, in front of it.
	 */
	public static synchronized int ShowSheetWindow(int sheet, int parent) {
		Rectangle p = bounds(parent, kWindowContentRgn), r = bounds(sheet, kWindowContentRgn);
		int left = p.x + (p.width - r.width) / 2;
		SetWindowBounds(sheet, kWindowContentRgn, ByteBuffer.allocate(8).putShort((short) p.y).putShort((short) left)
			.putShort((short) (p.y + r.height)).putShort((short) (left + r.width)).array());
		// The parent stays reachable here, since only app-modal windows block the user, where a
		// Carbon sheet is modal to its parent window.
		sOrder.remove((Integer) sheet);
		sOrder.add(sOrder.indexOf(parent), sheet);
		ShowWindow(sheet);
		return 0;
	}

	public static synchronized int HideSheetWindow(int sheet) {
		HideWindow(sheet);
		return 0;
	}

	public static synchronized void HideWindow(int window) {
		sWindows.get(window).visible = false;
		if (sActive == window)
			activateFront();
	}

	public static synchronized void SendBehind(int window, int behind) {
		sOrder.remove((Integer) window);
		sOrder.add(behind == 0 ? sOrder.size() : sOrder.indexOf(behind) + 1, window);
		if (sActive == window)
			activateFront();
	}

	public static synchronized boolean IsWindowCollapsed(int window) {
		return sWindows.get(window).collapsed;
	}

	/**
	 * A collapsed window goes to the Dock: it is no longer on the screen, nor active.
	 */
	public static synchronized int CollapseWindow(int window, boolean collapse) {
		Window w = sWindows.get(window);
		if (w.collapsed != collapse) {
			w.collapsed = collapse;
			if (collapse && sActive == window)
				activateFront();
			Events.post(Events.newEvent(kEventClassWindow, collapse ? kEventWindowCollapsed : kEventWindowExpanded), window);
		}
		return 0;
	}

	public static synchronized int SetWindowTitleWithCFString(int window, int title) {
		sWindows.get(window).title = CFStrings.get(title);
		return 0;
	}

	public static synchronized int GetWindowFromPort(int port) {
		for (Map.Entry<Integer, Window> e : sWindows.entrySet())
			if (e.getValue().port == port)
				return e.getKey();
		return 0;
	}

	/**
	 * The active window, and the windows that are never activated, which float hilited while the
	 * application is active.
	 */
	public static synchronized boolean IsWindowHilited(int window) {
		return window == sActive || sWindows.get(window).scope == kWindowActivationScopeNone;
	}

	public static synchronized int GetWindowPort(int window) {
		return sWindows.get(window).port;
	}

	// CarbonEventFunctions

	public static synchronized int BeginAppModalStateForWindow(int window) {
		sModal.add(window);
		return 0;
	}

	public static synchronized int EndAppModalStateForWindow(int window) {
		sModal.remove((Integer) window);
		return 0;
	}
}
