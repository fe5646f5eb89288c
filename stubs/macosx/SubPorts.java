package macosx;

import java.awt.Point;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import com.apple.mrj.internal.awt.basepeers.QuickDrawView;

/**
 * The Mac OS X stand-in's native QuickDraw views of the toolkit's library "awt", over the subports
 * library: each view gets a subport when it is added to a window, a port of its own on the main
 * device whose origin is the view's place in that window. As the library did, the natives set the
 * view's fSPView and fSubPort fields.
 */
public class SubPorts {
	private static final int kMainDevice = MacOSX.newRef();

	private static final Map<Integer, SubPort> sSubPorts = new HashMap<Integer, SubPort>();

	private static class SubPort {
		final int port = MacOSX.newRef();
		final Point origin = new Point();
	}

	private static void set(QuickDrawView view, String field, int value) {
		try {
			Field f = QuickDrawView.class.getDeclaredField(field);
			f.setAccessible(true);
			f.setInt(view, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Host side: where the port's origin is in its window.
	 */
	public static synchronized Point origin(int port) {
		for (SubPort s : sSubPorts.values())
			if (s.port == port)
				return new Point(s.origin);
		return null;
	}

	// the library "awt"

	public static void qdInitialize(QuickDrawView view, int x, int y, int width, int height, boolean visible) {
		set(view, "fSPView", MacOSX.newRef());
	}

	public static synchronized void addToWindow(QuickDrawView view, int windowPtr) {
		int ref = MacOSX.newRef();
		sSubPorts.put(ref, new SubPort());
		set(view, "fSubPort", ref);
	}

	/**
	 * The view's subport goes with it.
	 */
	public static synchronized void viewDispose(QuickDrawView view) {
		sSubPorts.remove(view.getSubPort());
		set(view, "fSubPort", 0);
	}

	public static synchronized void qdSetPosition(QuickDrawView view, short x, short y, int flags) {
		SubPort s = sSubPorts.get(view.getSubPort());
		if (s != null)
			s.origin.setLocation(x, y);
	}

	// SubPortsFunctions

	public static synchronized int SPGetGrafPort(int subPort) {
		return sSubPorts.get(subPort).port;
	}

	public static int SPGetGDevice(int subPort) {
		return kMainDevice;
	}
}
