/*
 * send and dispatchCache share the registered kinds and the queue of held events under the class
 * lock. Both call deliver only after leaving that lock, so EventLoop.invokeAndWait never waits
 * with the lock held. A descriptor is eight bytes: its type code, then a Memory handle.
 */
package macosx;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.apple.mrj.application.Dispatcher;

/**
 * The Mac OS X stand-in's Apple events to the application, and the application menu's About and
 * Preferences commands: each reaches the Dispatcher on the event-loop thread through the handle
 * method the native side called. An event of a kind for which no handler has been registered yet
 * waits until Dispatcher.dispatchCache says one has. Also the Apple Event Manager's descriptors
 * and lists of them.
 */
public class AppleEvents {
	public static final int kAboutApplication = 0x61626F75; // 'abou'
	public static final int kOpenApplication = 0x6F617070; // 'oapp'
	public static final int kOpenDocuments = 0x6F646F63; // 'odoc'
	public static final int kPreferences = 0x70726566; // 'pref'
	public static final int kPrintDocuments = 0x70646F63; // 'pdoc'
	public static final int kReopenApplication = 0x72617070; // 'rapp'
	public static final int kQuitApplication = 0x71756974; // 'quit'

	private static Dispatcher sDispatcher;
	private static final Set<Integer> sRegistered = new HashSet<Integer>();
	private static final List<Object[]> sCache = new ArrayList<Object[]>();

	/**
	 * Host side: the OS sends an Apple event of the kind, with the files of Open and Print
	 * Documents; returns once the Dispatcher has it, or has cached it.
	 */
	public static void send(int kind, File... files) {
		synchronized (AppleEvents.class) {
			if (!sRegistered.contains(kind)) {
				sCache.add(new Object[] { kind, files });
				return;
			}
		}
		deliver(kind, files);
	}

	// Dispatcher

	public static void dispatchCache(Dispatcher dispatcher, int kind) {
		List<File[]> cached = new ArrayList<File[]>();
		synchronized (AppleEvents.class) {
			sDispatcher = dispatcher;
			sRegistered.add(kind);
			for (Iterator<Object[]> i = sCache.iterator(); i.hasNext();) {
				Object[] e = i.next();
				if ((Integer) e[0] == kind) {
					cached.add((File[]) e[1]);
					i.remove();
				}
			}
		}
		for (File[] files : cached)
			deliver(kind, files);
	}

	private static void deliver(int kind, File[] files) {
		EventLoop.invokeAndWait(() -> {
			switch (kind) {
			case kOpenDocuments: handle("handleOpenDocuments", files); break;
			case kPrintDocuments: handle("handlePrintDocuments", files); break;
			case kAboutApplication: handle("handleAboutApplication", null); break;
			case kOpenApplication: handle("handleOpenApplication", null); break;
			case kPreferences: handle("handlePreferences", null); break;
			case kReopenApplication: handle("handleReOpenApplication", null); break;
			case kQuitApplication: handle("handleQuitApplication", null); break;
			default: throw new IllegalArgumentException("Apple event " + kind);
			}
		});
	}

	/**
	 * Calls the Dispatcher's private handle method, with the files when there are any to give.
	 */
	private static void handle(String method, File[] files) {
		try {
			Method m = files != null ? Dispatcher.class.getDeclaredMethod(method, File[].class) : Dispatcher.class.getDeclaredMethod(method);
			m.setAccessible(true);
			m.invoke(sDispatcher, files != null ? new Object[] { files } : new Object[0]);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	// AEDataModelFunctions: a descriptor is its type and a handle to its data; a list's data is
	// its items' descriptors one after the other.

	public static short AECreateDesc(int typeCode, byte[] data, int dataSize, byte[] result) {
		int h = Memory.newHandle(dataSize);
		Memory.write(Memory.getInt(h), Arrays.copyOf(data, dataSize));
		ByteBuffer.wrap(result).putInt(typeCode).putInt(h);
		return 0;
	}

	public static short AEGetDescData(byte[] theAEDesc, byte[] data, int maximumSize) {
		int p = Memory.getInt(ByteBuffer.wrap(theAEDesc).getInt(4));
		int n = Math.min(maximumSize, Memory.getSize(p));
		System.arraycopy(Memory.read(p, n), 0, data, 0, n);
		return 0;
	}

	public static short AECountItems(byte[] theAEDescList, int[] theCount) {
		theCount[0] = Memory.getSize(Memory.getInt(ByteBuffer.wrap(theAEDescList).getInt(4))) / 8;
		return 0;
	}

	public static short AEGetNthDesc(byte[] theAEDescList, int index, int desiredType, int[] theAEKeyword, byte[] result) {
		int[] count = new int[1];
		AECountItems(theAEDescList, count);
		if (index < 1 || index > count[0])
			return -1701;	// errAEDescNotFound
		// The item's eight bytes are copied as they are, so the result names the list item's own
		// data handle. desiredType and theAEKeyword are ignored, whereas the Apple Event Manager
		// gives a new descriptor coerced to desiredType.
		System.arraycopy(Memory.read(Memory.getInt(ByteBuffer.wrap(theAEDescList).getInt(4)) + 8 * (index - 1), 8), 0, result, 0, 8);
		return 0;
	}
}
