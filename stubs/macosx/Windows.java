package macosx;

import java.util.HashMap;
import java.util.Map;

/**
 * The Mac OS X stand-in's Window Manager: each window has its bounds, attributes and port. A
 * window here has no frame, so its structure is its content; the window last selected is the
 * active (hilited) one.
 */
public class Windows {
	private static final Map<Integer, Window> sWindows = new HashMap<Integer, Window>();
	private static int sActive;

	private static class Window {
		byte[] bounds;
		int attributes, port;
	}

	private static int newWindow(int attributes, byte[] bounds) {
		Window w = new Window();
		w.attributes = attributes;
		w.bounds = bounds.clone();
		w.port = MacOSX.newRef();
		int ref = MacOSX.newRef();
		sWindows.put(ref, w);
		return ref;
	}

	// MacWindowFunctions

	public static synchronized int CreateNewWindow(int windowClass, int attributes, byte[] bounds, int[] outWindow) {
		outWindow[0] = newWindow(attributes, bounds);
		return 0;
	}

	public static synchronized int CreateCustomWindow(byte[] defSpec, int windowClass, int attributes, byte[] bounds, int[] outWindow) {
		outWindow[0] = newWindow(attributes, bounds);
		return 0;
	}

	public static synchronized void DisposeWindow(int window) {
		sWindows.remove(window);
		if (sActive == window)
			sActive = 0;
	}

	public static synchronized boolean IsValidWindowPtr(int window) {
		return sWindows.containsKey(window);
	}

	public static synchronized int GetWindowBounds(int window, short regionCode, byte[] bounds) {
		System.arraycopy(sWindows.get(window).bounds, 0, bounds, 0, 8);
		return 0;
	}

	public static synchronized int SetWindowBounds(int window, short regionCode, byte[] bounds) {
		sWindows.get(window).bounds = bounds.clone();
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
		sActive = window;
	}

	public static synchronized boolean IsWindowHilited(int window) {
		return window == sActive;
	}

	public static synchronized int GetWindowPort(int window) {
		return sWindows.get(window).port;
	}
}
