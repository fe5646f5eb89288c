/*
 * Mouse state for each drag lives in sMice: moveTo sets it, and drop or DisposeDrag clears it. So
 * GetDragMouse and GetDragModifiers answer -1850 before a drag's first move and after it is
 * dropped.
 */
package macosx;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Mac OS X stand-in's Drag Manager: drags that the application builds (NewDrag,
 * AddDragItemFlavor, SetDragItemFlavorData) or the host builds (newDrag, newItem, addFlavor),
 * each a list of items, each item a list of flavors with their data and flags. TrackDrag follows
 * the user's mouse over the windows until the release, calling their tracking and receive
 * handlers on its caller's thread; the host moves a drag of its own and drops it (moveTo, drop),
 * and the handlers are called on the event-loop thread, as the Drag Manager calls them while it
 * tracks a drag.
 */
public class Drags {
	private static final short kDragTrackingEnterHandler = 1;
	private static final short kDragTrackingEnterWindow = 2;
	private static final short kDragTrackingInWindow = 3;
	private static final short kDragTrackingLeaveWindow = 4;
	private static final short kDragTrackingLeaveHandler = 5;
	private static final short kDragNotAcceptedErr = -1857;
	private static final int btnState = 0x80;

	private static final Map<Integer, List<Item>> sDrags = new HashMap<Integer, List<Item>>();
	private static final Map<Integer, int[]> sTrackingHandlers = new HashMap<Integer, int[]>();
	private static final Map<Integer, int[]> sReceiveHandlers = new HashMap<Integer, int[]>();
	/**
	 * Per drag: the mouse (h, v), the modifiers (an event record's) and the window it is over.
	 */
	private static final Map<Integer, int[]> sMice = new HashMap<Integer, int[]>();
	/**
	 * The drag TrackDrag follows, 0 for none.
	 */
	private static int sTracked;

	private static class Item {
		final int ref;
		final Map<Integer, byte[]> data = new LinkedHashMap<Integer, byte[]>();
		final Map<Integer, Integer> flags = new HashMap<Integer, Integer>();

		Item(int ref) {
			this.ref = ref;
		}
	}

	/**
	 * A new drag with no items; the answer is its DragRef.
	 */
	public static synchronized int newDrag() {
		int drag = MacOSX.newRef();
		sDrags.put(drag, new ArrayList<Item>());
		return drag;
	}

	/**
	 * A new last item of a drag; the answer is its item reference number.
	 */
	public static synchronized int newItem(int drag) {
		Item item = new Item(MacOSX.newRef());
		sDrags.get(drag).add(item);
		return item.ref;
	}

	public static synchronized void addFlavor(int drag, int itemRef, int type, byte[] data, int flags) {
		Item item = item(drag, itemRef);
		item.data.put(type, data.clone());
		item.flags.put(type, flags);
	}

	/**
	 * The user moves the drag to a global point with the modifiers held (the button is down while
	 * btnState is clear). The window the drag leaves gets leave window, and leave handler when the
	 * next window has another handler; the window it is over gets enter handler and enter window
	 * as it comes in, then in window.
	 */
	public static void moveTo(int drag, int h, int v, int modifiers) {
		int window = Windows.windowAt(h, v);
		int from;
		synchronized (Drags.class) {
			int[] m = sMice.computeIfAbsent(drag, d -> new int[4]);
			from = m[3];
			m[0] = h;
			m[1] = v;
			m[2] = modifiers;
			m[3] = window;
		}
		if (from != window) {
			boolean otherHandler = handler(sTrackingHandlers, from) != handler(sTrackingHandlers, window);
			track(from, kDragTrackingLeaveWindow, drag);
			if (otherHandler) {
				track(from, kDragTrackingLeaveHandler, drag);
				track(window, kDragTrackingEnterHandler, drag);
			}
			track(window, kDragTrackingEnterWindow, drag);
		}
		track(window, kDragTrackingInWindow, drag);
	}

	/**
	 * The user lets go of the drag: the receive handler of the window it is over takes the drop,
	 * then the window gets leave window and leave handler. Answers the receive handler's result,
	 * dragNotAcceptedErr where no handler takes drops.
	 */
	public static short drop(int drag) {
		int window;
		int[] receive;
		synchronized (Drags.class) {
			window = sMice.get(drag)[3];
			receive = sReceiveHandlers.get(window);
		}
		short[] result = { kDragNotAcceptedErr };
		if (receive != null)
			call(drag, () -> result[0] = (Short) Procs.call(receive[0], window, receive[1], drag));
		track(window, kDragTrackingLeaveWindow, drag);
		track(window, kDragTrackingLeaveHandler, drag);
		synchronized (Drags.class) {
			sMice.remove(drag);
		}
		return result[0];
	}

	private static synchronized int handler(Map<Integer, int[]> handlers, int window) {
		int[] h = handlers.get(window);
		return h != null ? h[0] : 0;
	}

	private static void track(int window, short message, int drag) {
		int[] h;
		synchronized (Drags.class) {
			h = sTrackingHandlers.get(window);
		}
		if (h != null)
			call(drag, () -> Procs.call(h[0], message, window, h[1], drag));
	}

	/**
	 * Calls a handler of the drag: on this thread for the drag TrackDrag follows, else on the
	 * event-loop thread.
	 */
	private static void call(int drag, Runnable handler) {
		boolean tracked;
		synchronized (Drags.class) {
			tracked = drag == sTracked;
		}
		if (tracked)
			handler.run();
		else
			EventLoop.invokeAndWait(handler);
	}

	private static Item item(int drag, int itemRef) {
		if (sDrags.containsKey(drag))
			for (Item item : sDrags.get(drag))
				if (item.ref == itemRef)
					return item;
		return null;
	}

	/**
	 * The error code for a drag, item or flavor that is not there, else 0.
	 */
	private static short error(int drag, Item item, int type) {
		if (item == null)
			return (short) (sDrags.containsKey(drag) ? -1851 : -1850);
		return (short) (item.data.containsKey(type) ? 0 : -1852);
	}

	// DragFunctions

	public static synchronized short NewDrag(int[] theDrag) {
		theDrag[0] = newDrag();
		return 0;
	}

	public static synchronized short DisposeDrag(int theDrag) {
		sMice.remove(theDrag);
		return sDrags.remove(theDrag) != null ? 0 : (short) -1850;
	}

	/**
	 * An item reference number not in the drag yet makes a new last item.
	 */
	public static synchronized short AddDragItemFlavor(int theDrag, int theItemRef, int theType, byte[] dataPtr, int dataSize, int theFlags) {
		if (!sDrags.containsKey(theDrag))
			return -1850;
		Item item = item(theDrag, theItemRef);
		if (item == null)
			sDrags.get(theDrag).add(item = new Item(theItemRef));
		// A null dataPtr throws here, and an existing flavor is overwritten. The Drag Manager
		// instead takes a null dataPtr as a promise of later data, and answers duplicateFlavorErr
		// for a flavor the item already has.
		item.data.put(theType, java.util.Arrays.copyOf(dataPtr, dataSize));
		item.flags.put(theType, theFlags);
		return 0;
	}

	/**
	 * Writes dataSize bytes into the flavor's data at dataOffset, growing it as needed.
	 */
	public static synchronized short SetDragItemFlavorData(int theDrag, int theItemRef, int theType, byte[] dataPtr, int dataSize, int dataOffset) {
		Item item = item(theDrag, theItemRef);
		short err = error(theDrag, item, theType);
		if (err != 0)
			return err;
		byte[] data = item.data.get(theType);
		if (data.length < dataOffset + dataSize)
			item.data.put(theType, data = java.util.Arrays.copyOf(data, dataOffset + dataSize));
		System.arraycopy(dataPtr, 0, data, dataOffset, dataSize);
		return 0;
	}

	/**
	 * Follows the user's mouse over the windows until the button comes up, then drops the drag
	 * where it is; answers the receive handler's result (0 when it was dropped and taken).
	 */
	public static short TrackDrag(int theDrag, byte[] theEvent, int theRegion) {
		// theEvent and theRegion are not used here: the drag starts wherever the host's mouse is,
		// and no outline is drawn. The Drag Manager starts from the event's location and drags the
		// region's outline.
		short[] result = { kDragNotAcceptedErr };
		synchronized (Drags.class) {
			sTracked = theDrag;
		}
		try {
			Events.trackMouse(0, mouse -> {
				moveTo(theDrag, mouse[0], mouse[1], mouse[2] | (mouse[3] == 0 ? btnState : 0));
				if (mouse[3] == 0)
					result[0] = drop(theDrag);
			});
		} finally {
			synchronized (Drags.class) {
				sTracked = 0;
			}
		}
		return result[0];
	}

	public static synchronized short InstallTrackingHandler(int trackingHandler, int theWindow, int handlerRefCon) {
		// This stub keeps one handler per window, and a later one replaces the earlier; window 0
		// is only the key for "over no window". The Drag Manager keeps every handler installed and
		// treats a null window as a default for all windows.
		sTrackingHandlers.put(theWindow, new int[] { trackingHandler, handlerRefCon });
		return 0;
	}

	public static synchronized short InstallReceiveHandler(int receiveHandler, int theWindow, int handlerRefCon) {
		sReceiveHandlers.put(theWindow, new int[] { receiveHandler, handlerRefCon });
		return 0;
	}

	/**
	 * The mouse, in global coordinates, into each of the points given.
	 */
	public static synchronized short GetDragMouse(int theDrag, byte[] mouse, byte[] globalPinnedMouse) {
		int[] m = sMice.get(theDrag);
		if (m == null)
			return -1850;
		for (byte[] p : new byte[][] { mouse, globalPinnedMouse })
			if (p != null)
				ByteBuffer.wrap(p).putShort((short) m[1]).putShort((short) m[0]);
		return 0;
	}

	/**
	 * The modifiers now, into each of the arrays given.
	 */
	public static synchronized short GetDragModifiers(int theDrag, short[] modifiers, short[] mouseDownModifiers, short[] mouseUpModifiers) {
		int[] m = sMice.get(theDrag);
		if (m == null)
			return -1850;
		// All three get the current modifiers, whereas the Drag Manager gives the last two the
		// modifiers at the mouse-down and mouse-up that began and ended the drag.
		for (short[] a : new short[][] { modifiers, mouseDownModifiers, mouseUpModifiers })
			if (a != null)
				a[0] = (short) m[2];
		return 0;
	}

	public static synchronized short CountDragItems(int theDrag, short[] numItems) {
		if (!sDrags.containsKey(theDrag))
			return -1850;
		numItems[0] = (short) sDrags.get(theDrag).size();
		return 0;
	}

	public static synchronized short GetDragItemReferenceNumber(int theDrag, short index, int[] theItemRef) {
		if (!sDrags.containsKey(theDrag))
			return -1850;
		List<Item> items = sDrags.get(theDrag);
		if (index < 1 || index > items.size())
			return -1851;
		theItemRef[0] = items.get(index - 1).ref;
		return 0;
	}

	public static synchronized short CountDragItemFlavors(int theDrag, int theItemRef, short[] numFlavors) {
		Item item = item(theDrag, theItemRef);
		if (item == null)
			return error(theDrag, null, 0);
		numFlavors[0] = (short) item.data.size();
		return 0;
	}

	public static synchronized short GetFlavorType(int theDrag, int theItemRef, short index, int[] theType) {
		Item item = item(theDrag, theItemRef);
		if (item == null)
			return error(theDrag, null, 0);
		List<Integer> types = new ArrayList<Integer>(item.data.keySet());
		if (index < 1 || index > types.size())
			return -1852;
		theType[0] = types.get(index - 1);
		return 0;
	}

	public static synchronized short GetFlavorFlags(int theDrag, int theItemRef, int theType, int[] theFlags) {
		Item item = item(theDrag, theItemRef);
		short err = error(theDrag, item, theType);
		if (err == 0)
			theFlags[0] = item.flags.get(theType);
		return err;
	}

	public static synchronized short GetFlavorDataSize(int theDrag, int theItemRef, int theType, int[] dataSize) {
		Item item = item(theDrag, theItemRef);
		short err = error(theDrag, item, theType);
		if (err == 0)
			dataSize[0] = item.data.get(theType).length;
		return err;
	}

	/**
	 * Copies at most dataSize[0] bytes of the flavor's data, from dataOffset on, to the start of
	 * dataPtr, and answers in dataSize[0] how many it copied.
	 */
	public static synchronized short GetFlavorData(int theDrag, int theItemRef, int theType, byte[] dataPtr, int[] dataSize, int dataOffset) {
		Item item = item(theDrag, theItemRef);
		short err = error(theDrag, item, theType);
		if (err != 0)
			return err;
		byte[] data = item.data.get(theType);
		int n = Math.max(0, Math.min(dataSize[0], data.length - dataOffset));
		System.arraycopy(data, dataOffset, dataPtr, 0, n);
		dataSize[0] = n;
		return 0;
	}
}
