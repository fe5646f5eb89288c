package macosx;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The Mac OS X stand-in's Control Manager: each control has its bounds (a Rect: top, left,
 * bottom, right), each window its root control and the control with the keyboard focus.
 */
public class Controls {
	private static final short kErrNoRootControl = -30586;
	private static final short kErrRootAlreadyExists = -30587;

	private static final Map<Integer, byte[]> sBounds = new HashMap<Integer, byte[]>();
	private static final Map<Integer, Integer> sRoots = new HashMap<Integer, Integer>();
	private static final Map<Integer, Integer> sFocus = new HashMap<Integer, Integer>();

	private static int newControl(byte[] bounds) {
		int ref = MacOSX.newRef();
		sBounds.put(ref, bounds.clone());
		return ref;
	}

	// ControlFunctions

	public static synchronized short CreateRootControl(int window, int[] outControl) {
		if (sRoots.containsKey(window))
			return kErrRootAlreadyExists;
		outControl[0] = newControl(new byte[8]);
		sRoots.put(window, outControl[0]);
		return 0;
	}

	public static synchronized short GetRootControl(int window, int[] outControl) {
		if (!sRoots.containsKey(window))
			return kErrNoRootControl;
		outControl[0] = sRoots.get(window);
		return 0;
	}

	public static synchronized int CreateCustomControl(int window, byte[] bounds, byte[] controlDef, int options, int[] outControl) {
		outControl[0] = newControl(bounds);
		return 0;
	}

	public static synchronized void DisposeControl(int control) {
		sBounds.remove(control);
		sRoots.values().remove(control);
		sFocus.values().remove(control);
	}

	public static synchronized int GetControlBounds(int control, byte[] bounds) {
		System.arraycopy(sBounds.get(control), 0, bounds, 0, 8);
		return 0;
	}

	/**
	 * Keeps the top-left corner.
	 */
	public static synchronized void SizeControl(int control, short width, short height) {
		ByteBuffer b = ByteBuffer.wrap(sBounds.get(control));
		b.putShort(4, (short) (b.getShort(0) + height));
		b.putShort(6, (short) (b.getShort(2) + width));
	}

	/**
	 * Part 0 takes the focus away.
	 */
	public static synchronized short SetKeyboardFocus(int window, int control, short part) {
		sFocus.put(window, part != 0 ? control : 0);
		return 0;
	}

	public static synchronized short GetKeyboardFocus(int window, int[] outControl) {
		outControl[0] = sFocus.getOrDefault(window, 0);
		return 0;
	}
}
