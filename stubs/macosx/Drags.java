package macosx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Mac OS X stand-in's Drag Manager: drags that the host builds (newDrag, newItem, addFlavor),
 * each a list of items, each item a list of flavors with their data and flags.
 */
public class Drags {
	private static final Map<Integer, List<Item>> sDrags = new HashMap<Integer, List<Item>>();

	private static class Item {
		final int ref = MacOSX.newRef();
		final Map<Integer, byte[]> data = new LinkedHashMap<Integer, byte[]>();
		final Map<Integer, Integer> flags = new HashMap<Integer, Integer>();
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
		Item item = new Item();
		sDrags.get(drag).add(item);
		return item.ref;
	}

	public static synchronized void addFlavor(int drag, int itemRef, int type, byte[] data, int flags) {
		Item item = item(drag, itemRef);
		item.data.put(type, data.clone());
		item.flags.put(type, flags);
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
