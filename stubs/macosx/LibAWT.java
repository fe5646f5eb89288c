/*
 * State is kept in static collections under the class lock; notifyToolboxListeners calls listeners
 * from a copy, so a listener may register another during a notification.
 */
package macosx;

import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Mac OS X stand-in's part of the toolkit's native library "awt": the preferences it reads,
 * the toolbox listeners registered with it, its access to fields Java keeps private, and the
 * host's callbacks of JavaEmbedding.
 */
public class LibAWT {
	private static final Map<String, Object> sPreferences = new HashMap<String, Object>();
	private static final List<Integer> sToolboxListeners = new ArrayList<Integer>();

	/**
	 * Host side: sets a preference as the user's defaults hold it; null removes it.
	 */
	public static synchronized void setPreference(String key, Object value) {
		if (value == null)
			sPreferences.remove(key);
		else
			sPreferences.put(key, value);
	}

	/**
	 * The preference as a number, dflt when it is not set or not a number.
	 */
	public static synchronized int getCFPreferencesNumber(String key, int dflt, int minbytes) {
		Object value = sPreferences.get(key);
		return value instanceof Number ? ((Number) value).intValue() : dflt;
	}

	public static synchronized void RegisterToolboxListener(int proc, int selector, int refCon) {
		sToolboxListeners.add(proc);
	}

	/**
	 * Host side: tells every registered toolbox listener of a change, as the system does.
	 */
	public static void notifyToolboxListeners(int selector, int value1, int value2) {
		List<Integer> listeners;
		synchronized (LibAWT.class) {
			listeners = new ArrayList<Integer>(sToolboxListeners);
		}
		for (int proc : listeners)
			Procs.call(proc, selector, value1, value2);
	}

	/**
	 * JavaEmbedding's status line and documents: the host's callback, when it registered one,
	 * gets the CFStrings and its user data. machOMode only told the library how to call it.
	 */
	public static void showStatus(Frame frame, int status, int callback, int userData, int machOMode) {
		if (callback != 0)
			Procs.call(callback, status, userData);
	}

	public static void showDocument(Frame frame, int url, int target, int callback, int userData, int machOMode) {
		if (callback != 0)
			Procs.call(callback, url, target, userData);
	}

	/**
	 * The field of c named field, read from o.
	 */
	public static Object grope(Class c, Object o, String field, String sig) throws ReflectiveOperationException {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(o);
	}
}
