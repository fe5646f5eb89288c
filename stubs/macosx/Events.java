/*
 * The host's mouse and keyboard input becomes events sent through EventLoop to window or
 * application targets. While trackMouse runs, moves and the release go to it instead through
 * CarbonLock's condition, and sGiven and sSeen count each one until it is seen.
 */
package macosx;

import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.function.Consumer;

import com.apple.mrj.macos.carbon.CarbonLock;

/**
 * The Mac OS X stand-in's Carbon events. Handlers are installed per target for event types
 * (class and kind); an event sent to a target runs its handlers of the event's type on the
 * event-loop thread, the most recently installed first, until one handles it. The target of a
 * window, control or menu is its ref itself. While the toolbox tracks the mouse itself
 * (TrackControl, TrackDrag), the user's moves and release go to it alone.
 */
public class Events {
	private static final int kEventNotHandledErr = -9874;
	private static final int kEventParameterNotFoundErr = -9870;
	private static final int kApplicationTarget = MacOSX.newRef();
	private static final long sStart = System.nanoTime();
	private static final int kEventClassMouse = 0x6D6F7573;	// 'mous'
	private static final int kEventClassKeyboard = 0x6B657962;	// 'keyb'
	private static final int kEventClassWindow = 0x77696E64;	// 'wind'
	private static final int kEventClassTextInput = 0x74657874;	// 'text'
	private static final int kEventTextInputUnicodeForKeyEvent = 2;
	private static final int kEventParamTextInputSendKeyboardEvent = 0x74736B65;	// 'tske'
	private static final int typeEventRef = 0x65767266;	// 'evrf'
	private static final int kEventMouseUp = 2;
	private static final int kEventMouseMoved = 5;
	private static final int kEventMouseDragged = 6;
	private static final int kEventMouseEntered = 8;
	private static final int kEventMouseExited = 9;
	private static final int kEventMouseWheelMoved = 10;
	private static final int kEventRawKeyDown = 1;
	private static final int kEventRawKeyUp = 3;
	private static final int kEventRawKeyModifiersChanged = 4;
	private static final int kEventWindowClickContentRgn = 37;
	private static final int kEventParamMouseLocation = 0x6D6C6F63;	// 'mloc'
	private static final int kEventParamKeyModifiers = 0x6B6D6F64;	// 'kmod'
	private static final int kEventParamMouseButton = 0x6D62746E;	// 'mbtn'
	private static final int kEventParamMouseWheelAxis = 0x6D776178;	// 'mwax'
	private static final int kEventParamMouseWheelDelta = 0x6D77646C;	// 'mwdl'
	private static final int kEventParamKeyMacCharCodes = 0x6B636872;	// 'kchr'
	private static final int kEventParamKeyCode = 0x6B636F64;	// 'kcod'
	private static final int typeQDPoint = 0x51447074;	// 'QDpt'
	private static final int typeUInt32 = 0x6D61676E;	// 'magn'
	private static final int typeSInt32 = 0x6C6F6E67;	// 'long'
	private static final int typeChar = 0x54455854;	// 'TEXT'
	private static final int typeMouseButton = 0x6D62746E;	// 'mbtn'
	private static final int typeMouseWheelAxis = 0x6D776178;	// 'mwax'
	private static final short kEventMouseWheelAxisY = 1;
	private static final int kDoubleClickTicks = 30;
	private static final short kWindowContentRgn = 33;
	private static final int kInContent = 1;
	private static final Charset kMacRoman = Charset.forName("x-MacRoman");
	private static final int kMaxEvents = 10000;

	/**
	 * The events made, the oldest forgotten beyond kMaxEvents.
	 */
	private static final Map<Integer, Event> sEvents = new LinkedHashMap<Integer, Event>() {
		protected boolean removeEldestEntry(Map.Entry<Integer, Event> eldest) {
			return size() > kMaxEvents;
		}
	};
	private static final Map<Integer, LinkedList<Handler>> sHandlers = new HashMap<Integer, LinkedList<Handler>>();
	private static final Map<Integer, Call> sCalls = new HashMap<Integer, Call>();
	/**
	 * The user's mouse and keyboard: where the mouse is (global) and the modifier keys held
	 * (Carbon's modifier bits).
	 */
	static int sMouseH, sMouseV, sModifiers;
	private static boolean sButtonDown;
	/**
	 * The toolbox functions tracking the mouse themselves (TrackControl, TrackDrag), and the
	 * count of the user's moves given to them and of those they have seen.
	 */
	private static volatile int sTrackers, sGiven, sSeen;
	private static final Map<Integer, TrackingRegion> sTrackingRegions = new HashMap<Integer, TrackingRegion>();

	private static class Event {
		int eventClass, kind;
		double time;
		Map<Integer, Object[]> params = new HashMap<Integer, Object[]>();
	}

	private static class Handler {
		int ref, proc, userData;
		byte[] types;

		boolean takes(Event e) {
			ByteBuffer b = ByteBuffer.wrap(types);
			while (b.remaining() >= 8) {
				int eventClass = b.getInt(), kind = b.getInt();
				if (eventClass == e.eventClass && kind == e.kind)
					return true;
			}
			return false;
		}
	}

	/**
	 * A region of a window's content (in its coordinates) whose target is told when the mouse
	 * enters and exits it, while the window's regions of its signature are enabled.
	 */
	private static class TrackingRegion {
		int window, signature, target;
		Rectangle bounds;
		boolean enabled;

		boolean contains(int h, int v) {
			if (!enabled || !Windows.IsValidWindowPtr(window))
				return false;
			Rectangle content = Windows.bounds(window, kWindowContentRgn);
			return bounds.contains(h - content.x, v - content.y);
		}
	}

	/**
	 * One sending of an event: the handlers it goes to and the next of them to call.
	 */
	private static class Call {
		List<Handler> chain = new ArrayList<Handler>();
		int next;
	}

	// host side

	/**
	 * A new event of a class and kind, at the current event time, with parameters given as
	 * (name, type, value) triples; a value is an Integer (4 bytes), Short (2), Boolean (1), byte[],
	 * short[] (a QDPoint is { v, h }) or char[] (Unicode text).
	 */
	public static synchronized int newEvent(int eventClass, int kind, Object... params) {
		Event e = new Event();
		e.eventClass = eventClass;
		e.kind = kind;
		e.time = (System.nanoTime() - sStart) / 1e9;
		for (int i = 0; i < params.length; i += 3)
			e.params.put((Integer) params[i], new Object[] { params[i + 1], bytes(params[i + 2]) });
		int ref = MacOSX.newRef();
		sEvents.put(ref, e);
		return ref;
	}

	/**
	 * Sends the event to the target's handlers on the event-loop thread and returns their result:
	 * noErr when one handled it, else eventNotHandledErr.
	 */
	public static int send(int event, int target) {
		int[] result = new int[1];
		EventLoop.invokeAndWait(() -> {
			Call call = new Call();
			int callRef;
			synchronized (Events.class) {
				Event e = sEvents.get(event);
				for (Handler h : sHandlers.getOrDefault(target, new LinkedList<Handler>()))
					if (h.takes(e))
						call.chain.add(h);
				callRef = MacOSX.newRef();
				sCalls.put(callRef, call);
			}
			result[0] = dispatch(call, callRef, event);
			synchronized (Events.class) {
				sCalls.remove(callRef);
			}
		});
		return result[0];
	}

	/**
	 * Queues the event for the target's handlers, as the toolbox queues the events it makes
	 * itself, and returns at once.
	 */
	static void post(int event, int target) {
		EventLoop.invokeLater(() -> send(event, target));
	}

	/**
	 * The user presses the primary button at a global point: the front visible window there gets
	 * the click in its content, unless an app-modal window keeps the user from it; a window that
	 * does not handle it, or is pressed outside its content, has the Control Manager handle a
	 * click on its control there if it is active, else it comes to the front. The button stays
	 * down until release. Returns once the click is handled, or once the toolbox tracks the mouse
	 * for it.
	 */
	public static void press(int h, int v) {
		int window = Windows.windowAt(h, v);
		synchronized (Events.class) {
			sButtonDown = true;
		}
		mouseAt(h, v);
		FutureTask<Object> click = new FutureTask<Object>(() -> {
			if (window == 0 || Windows.isBlocked(window) || Windows.part(window, h, v) == kInContent
					&& send(newEvent(kEventClassWindow, kEventWindowClickContentRgn, mouse()), window) == 0)
				return;
			if (window == Windows.active())
				Controls.click(window, h, v, (short) sModifiers);
			else
				Windows.SelectWindow(window);
		}, null) {
			protected void done() {
				synchronized (Events.class) {
					Events.class.notifyAll();
				}
			}
		};
		EventLoop.invokeLater(click);
		synchronized (Events.class) {
			while (!click.isDone() && sTrackers == 0) {
				try {
					Events.class.wait();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
		if (click.isDone())
			EventLoop.result(click);
	}

	/**
	 * The user moves the mouse with its button down: the toolbox gets the drag where it tracks
	 * the mouse, else the application.
	 */
	public static void drag(int h, int v) {
		if (toTracker(h, v, true))
			return;
		track(h, v);
		mouseAt(h, v);
		send(newEvent(kEventClassMouse, kEventMouseDragged, mouse()), kApplicationTarget);
	}

	/**
	 * The user lets the button go: the toolbox gets it where it tracks the mouse, and returns
	 * once it is done; else the application gets the mouse-up.
	 */
	public static void release(int h, int v) {
		if (toTracker(h, v, false)) {
			EventLoop.invokeAndWait(() -> {});
			return;
		}
		synchronized (Events.class) {
			sButtonDown = false;
		}
		mouseAt(h, v);
		send(newEvent(kEventClassMouse, kEventMouseUp, mouse()), kApplicationTarget);
	}

	public static void click(int h, int v) {
		press(h, v);
		release(h, v);
	}

	/**
	 * The user moves the mouse, its button up: the front visible window there gets the move.
	 */
	public static void move(int h, int v) {
		track(h, v);
		mouseAt(h, v);
		int window = Windows.windowAt(h, v);
		if (window != 0)
			send(newEvent(kEventClassMouse, kEventMouseMoved, mouse()), window);
	}

	/**
	 * The user turns the mouse wheel by delta (positive away from the user) with the mouse at a
	 * global point: the front visible window there gets it.
	 */
	public static void wheel(int h, int v, int delta) {
		mouseAt(h, v);
		int window = Windows.windowAt(h, v);
		if (window != 0)
			send(newEvent(kEventClassMouse, kEventMouseWheelMoved, kEventParamMouseLocation, typeQDPoint, new short[] { (short) v, (short) h },
				kEventParamKeyModifiers, typeUInt32, sModifiers, kEventParamMouseWheelAxis, typeMouseWheelAxis, kEventMouseWheelAxisY,
				kEventParamMouseWheelDelta, typeSInt32, delta), window);
	}

	/**
	 * The user presses and lets go a key, given by its virtual key code and its character: the
	 * active window gets the key down and the key up, with the modifier keys held.
	 */
	public static void key(int keyCode, char c) {
		key(kEventRawKeyDown, keyCode, c);
		key(kEventRawKeyUp, keyCode, c);
	}

	/**
	 * The key goes down (kEventRawKeyDown) or up (kEventRawKeyUp). A key down that no handler
	 * takes chooses the menu item whose command key it is, else comes back as a text input event
	 * carrying it (kEventTextInputUnicodeForKeyEvent).
	 */
	static void key(int kind, int keyCode, char c) {
		int raw = newEvent(kEventClassKeyboard, kind, kEventParamKeyMacCharCodes, typeChar, String.valueOf(c).getBytes(kMacRoman),
			kEventParamKeyCode, typeUInt32, keyCode, kEventParamKeyModifiers, typeUInt32, sModifiers);
		if (send(raw, Windows.active()) != kEventNotHandledErr || kind != kEventRawKeyDown)
			return;
		int[] item = Menus.menuKey(c, sModifiers);
		if (item != null)
			Menus.choose(item[0], item[1]);
		else
			send(newEvent(kEventClassTextInput, kEventTextInputUnicodeForKeyEvent, kEventParamTextInputSendKeyboardEvent, typeEventRef, raw), Windows.active());
	}

	/**
	 * The user holds down exactly these modifier keys from now on: the active window is told of
	 * the change, and the mouse and key events that follow carry them.
	 */
	public static void modifiers(int modifiers) {
		synchronized (Events.class) {
			sModifiers = modifiers;
		}
		send(newEvent(kEventClassKeyboard, kEventRawKeyModifiersChanged, kEventParamKeyModifiers, typeUInt32, modifiers), Windows.active());
	}

	/**
	 * Tells the tracking regions the mouse leaves, then those it enters, on its way to h, v.
	 */
	private static void track(int h, int v) {
		List<TrackingRegion> regions, exited = new ArrayList<TrackingRegion>(), entered = new ArrayList<TrackingRegion>();
		int fromH, fromV;
		synchronized (Events.class) {
			regions = new ArrayList<TrackingRegion>(sTrackingRegions.values());
			fromH = sMouseH;
			fromV = sMouseV;
		}
		for (TrackingRegion r : regions) {
			boolean was = r.contains(fromH, fromV), is = r.contains(h, v);
			if (was != is)
				(is ? entered : exited).add(r);
		}
		Object[] at = { kEventParamMouseLocation, typeQDPoint, new short[] { (short) v, (short) h }, kEventParamKeyModifiers, typeUInt32, sModifiers };
		for (TrackingRegion r : exited)
			send(newEvent(kEventClassMouse, kEventMouseExited, at), r.target);
		for (TrackingRegion r : entered)
			send(newEvent(kEventClassMouse, kEventMouseEntered, at), r.target);
	}

	/**
	 * While the toolbox tracks the mouse, the user's move or release goes to it alone: returns
	 * true once it has seen it, false where nothing tracks the mouse.
	 */
	private static boolean toTracker(int h, int v, boolean down) {
		if (sTrackers == 0)
			return false;
		CarbonLock.acquire();
		try {
			synchronized (Events.class) {
				sMouseH = h;
				sMouseV = v;
				sButtonDown = down;
			}
			int given = ++sGiven;
			CarbonLock.getInstance().signalAll();
			while (sSeen < given && sTrackers > 0)
				CarbonLock.getInstance().awaitUninterruptibly();
		} finally {
			CarbonLock.release();
		}
		return true;
	}

	/**
	 * The toolbox tracks the mouse on this thread, which holds CarbonLock, until the user lets
	 * the button go: each pass is given the mouse (global h, v, the modifiers, and 1 while the
	 * button is down, 0 at the last pass). A pass comes when the user moves or lets go, and every
	 * repeat ms (0 for never); CarbonLock is let go between passes.
	 */
	static void trackMouse(long repeat, Consumer<int[]> pass) {
		Condition changed = CarbonLock.getInstance();
		synchronized (Events.class) {
			sTrackers++;
			Events.class.notifyAll();
		}
		try {
			while (true) {
				int given = sGiven;
				int[] mouse;
				synchronized (Events.class) {
					mouse = new int[] { sMouseH, sMouseV, sModifiers, sButtonDown ? 1 : 0 };
				}
				pass.accept(mouse);
				sSeen = given;
				changed.signalAll();
				if (mouse[3] == 0)
					return;
				long wait = repeat > 0 ? TimeUnit.MILLISECONDS.toNanos(repeat) : Long.MAX_VALUE;
				try {
					while (sGiven == given && wait > 0)
						wait = changed.awaitNanos(wait);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		} finally {
			synchronized (Events.class) {
				sTrackers--;
			}
			changed.signalAll();
		}
	}

	/**
	 * The user's mouse: global h, v.
	 */
	static synchronized int[] mouseLocation() {
		return new int[] { sMouseH, sMouseV };
	}

	private static synchronized void mouseAt(int h, int v) {
		sMouseH = h;
		sMouseV = v;
	}

	private static synchronized Object[] mouse() {
		return new Object[] { kEventParamMouseLocation, typeQDPoint, new short[] { (short) sMouseV, (short) sMouseH },
			kEventParamKeyModifiers, typeUInt32, sModifiers, kEventParamMouseButton, typeMouseButton, (short) 1 };
	}

	/**
	 * A parameter of the event as a handler left it, or null.
	 */
	public static synchronized byte[] parameter(int event, int name) {
		Object[] p = sEvents.get(event).params.get(name);
		return p != null ? (byte[]) p[1] : null;
	}

	private static int dispatch(Call call, int callRef, int event) {
		while (true) {
			Handler h;
			synchronized (Events.class) {
				if (call.next == call.chain.size())
					return kEventNotHandledErr;
				h = call.chain.get(call.next++);
			}
			int result = (Integer) Procs.call(h.proc, callRef, event, h.userData);
			if (result != kEventNotHandledErr)
				return result;
		}
	}

	private static byte[] bytes(Object v) {
		if (v instanceof Integer)
			return ByteBuffer.allocate(4).putInt((Integer) v).array();
		if (v instanceof Short)
			return ByteBuffer.allocate(2).putShort((Short) v).array();
		if (v instanceof Boolean)
			return new byte[] { (byte) ((Boolean) v ? 1 : 0) };
		if (v instanceof short[]) {
			ByteBuffer b = ByteBuffer.allocate(((short[]) v).length * 2);
			b.asShortBuffer().put((short[]) v);
			return b.array();
		}
		if (v instanceof char[]) {
			ByteBuffer b = ByteBuffer.allocate(((char[]) v).length * 2);
			b.asCharBuffer().put((char[]) v);
			return b.array();
		}
		return ((byte[]) v).clone();
	}

	// CarbonEventsCoreFunctions

	public static synchronized int InstallEventHandler(int target, int proc, int numTypes, byte[] types, int userData, int[] outRef) {
		Handler h = new Handler();
		h.ref = MacOSX.newRef();
		h.proc = proc;
		h.userData = userData;
		h.types = java.util.Arrays.copyOf(types, numTypes * 8);
		sHandlers.computeIfAbsent(target, t -> new LinkedList<Handler>()).addFirst(h);
		if (outRef != null)
			outRef[0] = h.ref;
		return 0;
	}

	public static synchronized int RemoveEventHandler(int handler) {
		for (LinkedList<Handler> handlers : sHandlers.values()) {
			if (handlers.removeIf(h -> h.ref == handler)) {
				sHandlers.values().removeIf(List::isEmpty);
				return 0;
			}
		}
		return -50;
	}

	public static int CallNextEventHandler(int callRef, int event) {
		Call call;
		synchronized (Events.class) {
			call = sCalls.get(callRef);
		}
		return call != null ? dispatch(call, callRef, event) : kEventNotHandledErr;
	}

	public static synchronized int GetEventParameter(int event, int name, int desiredType, int[] outActualType, int bufferSize, int[] outActualSize, byte[] outData) {
		Object[] p = sEvents.get(event).params.get(name);
		if (p == null)
			return kEventParameterNotFoundErr;
		byte[] data = (byte[]) p[1];
		// desiredType is ignored, and a null outData throws. Carbon coerces the data to
		// desiredType or fails, and takes a null outData as a request for the size alone.
		System.arraycopy(data, 0, outData, 0, Math.min(data.length, Math.min(bufferSize, outData.length)));
		if (outActualType != null)
			outActualType[0] = (Integer) p[0];
		if (outActualSize != null)
			outActualSize[0] = data.length;
		return 0;
	}

	public static synchronized int SetEventParameter(int event, int name, int type, int size, byte[] data) {
		sEvents.get(event).params.put(name, new Object[] { type, java.util.Arrays.copyOf(data, size) });
		return 0;
	}

	public static int SetEventParameter(int event, int name, int type, int size, char[] data) {
		return SetEventParameter(event, name, type, size, bytes(data));
	}

	public static synchronized int GetEventClass(int event) {
		return sEvents.get(event).eventClass;
	}

	public static synchronized int GetEventKind(int event) {
		return sEvents.get(event).kind;
	}

	public static synchronized double GetEventTime(int event) {
		return sEvents.get(event).time;
	}

	// CarbonEventsPrivFunctions

	public static synchronized int CreateMouseTrackingRegion(int window, int region, int clip, int options, long id, int refCon, int target, int[] outRef) {
		TrackingRegion r = new TrackingRegion();
		r.window = window;
		r.signature = (int) (id >>> 32);
		r.target = target;
		outRef[0] = MacOSX.newRef();
		sTrackingRegions.put(outRef[0], r);
		return ChangeMouseTrackingRegion(outRef[0], region, clip);
	}

	public static synchronized int ChangeMouseTrackingRegion(int ref, int region, int clip) {
		byte[] b = new byte[8];
		Regions.GetRegionBounds(region, b);
		ByteBuffer r = ByteBuffer.wrap(b);
		int top = r.getShort(), left = r.getShort(), bottom = r.getShort(), right = r.getShort();
		// Only the region's bounding rectangle is kept, and clip is not used, so a non-rectangular
		// region tracks as its bounds. Carbon tracks the region's own shape, clipped.
		sTrackingRegions.get(ref).bounds = new Rectangle(left, top, right - left, bottom - top);
		return 0;
	}

	/**
	 * A window's tracking regions go with it.
	 */
	static synchronized void disposeTrackingRegions(int window) {
		sTrackingRegions.values().removeIf(r -> r.window == window);
	}

	public static synchronized int SetWindowMouseTrackingRegionsEnabled(int window, int signature, boolean enabled) {
		for (TrackingRegion r : sTrackingRegions.values())
			if (r.window == window && r.signature == signature)
				r.enabled = enabled;
		return 0;
	}

	// EventFunctions

	/**
	 * The user's double-click time, in ticks.
	 */
	public static int GetDblTime() {
		// This is a fixed 30 ticks, whereas Carbon answers the double-click interval the user has
		// set.
		return kDoubleClickTicks;
	}

	/**
	 * Ticks (sixtieths of a second) since the system started, on the clock of the event times.
	 */
	public static int TickCount() {
		// Ticks are counted from when this class loaded, as GetEventTime's seconds are. Carbon
		// counts both from system startup.
		return (int) ((System.nanoTime() - sStart) * 60 / 1000000000L);
	}

	// CarbonEventFunctions

	public static int GetApplicationEventTarget() {
		return kApplicationTarget;
	}

	public static int GetWindowEventTarget(int window) {
		return window;
	}

	public static int GetControlEventTarget(int control) {
		return control;
	}

	public static int GetMenuEventTarget(int menu) {
		return menu;
	}
}
