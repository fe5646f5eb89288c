package macosx;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The Mac OS X stand-in's Control Manager: each control has its bounds (a Rect: top, left,
 * bottom, right), kind (procID), value, minimum, maximum, title and font; each window its root
 * control and the control with the keyboard focus. Check boxes and radio buttons are as wide as
 * their box, a gap of 4 and their title in the theme's font (size and style as set). A pop-up
 * button's values are the items of its menu, whose ID it is made with; it is as wide as its
 * widest item in that font with the theme's button insets around; a click on it pops the menu
 * up and selects the item the user chooses. A scroll bar's parts are where the theme draws them.
 */
public class Controls {
	private static final short kErrNoRootControl = -30586;
	private static final short kErrRootAlreadyExists = -30587;
	private static final short kCheckBoxProc = 369;
	private static final short kRadioButtonProc = 370;
	private static final int kScrollBarDef = 24;
	private static final int kPopupButtonDef = 25;
	private static final short kControlMenuPart = 2;
	private static final FontRenderContext kContext = new FontRenderContext(null, true, true);

	private static final Map<Integer, Control> sControls = new HashMap<Integer, Control>();
	private static final Map<Integer, Integer> sRoots = new HashMap<Integer, Integer>();
	private static final Map<Integer, Integer> sFocus = new HashMap<Integer, Integer>();

	private static class Control {
		byte[] bounds;
		short procID, menuID, fontSize = 13, fontStyle;
		int value, min, max, viewSize;
		String title = "";
	}

	private static int newControl(byte[] bounds) {
		int ref = MacOSX.newRef();
		Control c = new Control();
		c.bounds = bounds.clone();
		sControls.put(ref, c);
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

	public static synchronized int NewControl(int window, byte[] bounds, byte[] title, boolean visible, short value, short min, short max, short procID, int refCon) {
		int ref = newControl(bounds);
		Control c = sControls.get(ref);
		c.procID = procID;
		c.value = value;
		c.min = min;
		c.max = max;
		if (procID >> 4 == kPopupButtonDef) {
			c.menuID = min;
			c.min = 1;
			c.max = Menus.CountMenuItems(Menus.GetMenuHandle(min));
			c.value = 1;
		}
		return ref;
	}

	public static synchronized void DisposeControl(int control) {
		sControls.remove(control);
		sRoots.values().remove(control);
		sFocus.values().remove(control);
	}

	public static synchronized int GetControlBounds(int control, byte[] bounds) {
		System.arraycopy(sControls.get(control).bounds, 0, bounds, 0, 8);
		return 0;
	}

	/**
	 * Keeps the top-left corner.
	 */
	public static synchronized void SizeControl(int control, short width, short height) {
		ByteBuffer b = ByteBuffer.wrap(sControls.get(control).bounds);
		b.putShort(4, (short) (b.getShort(0) + height));
		b.putShort(6, (short) (b.getShort(2) + width));
	}

	/**
	 * The bounds' top-left corner with the control's own best size; a control of a kind with no
	 * best size keeps its bounds.
	 */
	public static synchronized short GetBestControlRect(int control, byte[] outRect, short[] baseLineOffset) {
		Control c = sControls.get(control);
		ByteBuffer b = ByteBuffer.wrap(c.bounds);
		int width = b.getShort(6) - b.getShort(2), height = b.getShort(4) - b.getShort(0);
		Font font = new Font("Lucida Grande", c.fontStyle & 3, c.fontSize);
		if (c.procID == kCheckBoxProc || c.procID == kRadioButtonProc) {
			int[] box = new int[1];
			Appearance.GetThemeMetric(c.procID == kCheckBoxProc ? 50 : 52, box);
			width = box[0] + 4 + (int) Math.ceil(font.getStringBounds(c.title, kContext).getWidth());
			height = Math.max(box[0], (int) Math.ceil(font.getLineMetrics(c.title, kContext).getHeight()));
		} else if (c.procID >> 4 == kPopupButtonDef) {
			byte[] content = new byte[8];
			Appearance.GetThemeButtonContentBounds(new byte[8], (short) 5, null, content);
			ByteBuffer insets = ByteBuffer.wrap(content);
			width = 0;
			for (Menus.Item item : Menus.menu(Menus.GetMenuHandle(c.menuID)).items)
				width = Math.max(width, (int) Math.ceil(font.getStringBounds(item.text, kContext).getWidth()));
			width += insets.getShort(2) - insets.getShort(6);
			height = (int) Math.ceil(font.getLineMetrics("", kContext).getHeight()) + insets.getShort(0) - insets.getShort(4);
		}
		ByteBuffer.wrap(outRect).putShort(b.getShort(0)).putShort(b.getShort(2)).putShort((short) (b.getShort(0) + height)).putShort((short) (b.getShort(2) + width));
		return 0;
	}

	public static synchronized int SetControlTitleWithCFString(int control, int title) {
		sControls.get(control).title = CFStrings.get(title);
		return 0;
	}

	/**
	 * Flags 2 and 4 set the size and the style.
	 */
	public static synchronized short SetControlFontStyle(int control, byte[] style) {
		Control c = sControls.get(control);
		ByteBuffer b = ByteBuffer.wrap(style);
		if ((b.getShort(0) & 2) != 0 && b.getShort(4) > 0)
			c.fontSize = b.getShort(4);
		if ((b.getShort(0) & 4) != 0)
			c.fontStyle = b.getShort(6);
		return 0;
	}

	public static synchronized int GetControl32BitValue(int control) {
		return sControls.get(control).value;
	}

	/**
	 * The value is kept within the minimum and maximum.
	 */
	public static synchronized void SetControl32BitValue(int control, int value) {
		Control c = sControls.get(control);
		c.value = Math.max(c.min, Math.min(c.max, value));
	}

	public static synchronized void SetControlValue(int control, short value) {
		SetControl32BitValue(control, value);
	}

	public static synchronized int GetControl32BitMaximum(int control) {
		return sControls.get(control).max;
	}

	public static synchronized void SetControl32BitMaximum(int control, int max) {
		Control c = sControls.get(control);
		c.max = max;
		c.value = Math.min(c.value, max);
	}

	public static synchronized void SetControl32BitMinimum(int control, int min) {
		Control c = sControls.get(control);
		c.min = min;
		c.value = Math.max(c.value, min);
	}

	public static synchronized void SetControlViewSize(int control, int viewSize) {
		sControls.get(control).viewSize = viewSize;
	}

	/**
	 * The part of the control at a point (v in the high half, h in the low): a scroll bar's
	 * arrows (20 at its start, 21 at its end), its track before and after the thumb (22, 23) and
	 * its thumb (129).
	 */
	public static synchronized short TestControl(int control, int pt) {
		Control c = sControls.get(control);
		if (c.procID >> 4 != kScrollBarDef || !contains(c, pt))
			return 0;
		ByteBuffer b = ByteBuffer.wrap(c.bounds);
		boolean horizontal = b.getShort(6) - b.getShort(2) > b.getShort(4) - b.getShort(0);
		short[] part = new short[1];
		if (Appearance.HitTestThemeScrollBarArrows(c.bounds, (byte) 1, (byte) 0, horizontal, pt, new byte[8], part))
			return part[0];
		byte[] info = ByteBuffer.allocate(36).putShort((short) 0).put(c.bounds).putInt(c.min).putInt(c.max).putInt(c.value).putInt(0)
			.putShort((short) (horizontal ? 1 : 0)).putShort((short) 0).putInt(c.viewSize).array();
		return Appearance.HitTestThemeTrack(info, pt, part) ? part[0] : 0;
	}

	/**
	 * The user clicks at a point of the control: its action proc is called once for the part
	 * there, and the part is returned.
	 */
	public static short TrackControl(int control, int startPoint, int actionProc) {
		short part = TestControl(control, startPoint);
		if (part != 0 && actionProc != 0)
			Procs.call(actionProc, control, part);
		return part;
	}

	/**
	 * A click at a point of the control; a pop-up button pops its menu up there and, when the
	 * user chooses an item, selects it and answers its menu part.
	 */
	public static short HandleControlClick(int control, int where, short modifiers, int action) {
		Control c;
		synchronized (Controls.class) {
			c = sControls.get(control);
		}
		if (c.procID >> 4 == kPopupButtonDef && contains(c, where)) {
			int chosen = Menus.PopUpMenuSelect(Menus.GetMenuHandle(c.menuID), (short) (where >> 16), (short) where, (short) c.value);
			if (chosen != 0) {
				SetControl32BitValue(control, chosen & 0xFFFF);
				return kControlMenuPart;
			}
		}
		return 0;
	}

	private static boolean contains(Control c, int pt) {
		ByteBuffer b = ByteBuffer.wrap(c.bounds);
		short h = (short) pt, v = (short) (pt >> 16);
		return h >= b.getShort(2) && h < b.getShort(6) && v >= b.getShort(0) && v < b.getShort(4);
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
