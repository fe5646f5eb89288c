package macosx;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The Mac OS X stand-in's Carbon events. Handlers are installed per target for event types
 * (class and kind); an event sent to a target runs its handlers of the event's type on the
 * event-loop thread, the most recently installed first, until one handles it. The target of a
 * window, control or menu is its ref itself.
 */
public class Events {
	private static final int kEventNotHandledErr = -9874;
	private static final int kEventParameterNotFoundErr = -9870;
	private static final int kApplicationTarget = MacOSX.newRef();
	private static final long sStart = System.nanoTime();
	private static final int kEventClassMouse = 0x6D6F7573;	// 'mous'
	private static final int kEventClassWindow = 0x77696E64;	// 'wind'
	private static final int kEventMouseUp = 2;
	private static final int kEventWindowClickContentRgn = 37;
	private static final int kEventParamMouseLocation = 0x6D6C6F63;	// 'mloc'
	private static final int kEventParamKeyModifiers = 0x6B6D6F64;	// 'kmod'
	private static final int kEventParamMouseButton = 0x6D62746E;	// 'mbtn'
	private static final int typeQDPoint = 0x51447074;	// 'QDpt'
	private static final int typeUInt32 = 0x6D61676E;	// 'magn'
	private static final int typeMouseButton = 0x6D62746E;	// 'mbtn'
	private static final int kDoubleClickTicks = 30;

	private static final Map<Integer, Event> sEvents = new HashMap<Integer, Event>();
	private static final Map<Integer, LinkedList<Handler>> sHandlers = new HashMap<Integer, LinkedList<Handler>>();
	private static final Map<Integer, Call> sCalls = new HashMap<Integer, Call>();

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
	 * The user clicks the primary button at a global point: the window there gets the click in
	 * its content, then the application the mouse-up.
	 */
	public static void click(int h, int v) {
		Object[] mouse = { kEventParamMouseLocation, typeQDPoint, new short[] { (short) v, (short) h },
			kEventParamKeyModifiers, typeUInt32, 0, kEventParamMouseButton, typeMouseButton, (short) 1 };
		int window = Windows.windowAt(h, v);
		if (window != 0)
			send(newEvent(kEventClassWindow, kEventWindowClickContentRgn, mouse), window);
		send(newEvent(kEventClassMouse, kEventMouseUp, mouse), kApplicationTarget);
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
		for (LinkedList<Handler> handlers : sHandlers.values())
			if (handlers.removeIf(h -> h.ref == handler))
				return 0;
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

	// EventFunctions

	/**
	 * The user's double-click time, in ticks.
	 */
	public static int GetDblTime() {
		return kDoubleClickTicks;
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
